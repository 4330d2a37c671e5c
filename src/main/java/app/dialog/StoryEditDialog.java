/*
 * Runs an editing dialog where the user keeps up to five story items, each a text note or a voice
 * clip, and can play or record clips in place. showEditDialog adds one item view per loaded Label.
 * After that, the add menu and the delete buttons grow and shrink the list, while itemCount keeps
 * the tips text and the add button in step. Playback goes through one shared MediaPlayer, driven
 * by PlayerListener and by a 300 ms handler tick that animates the item held in currentVoiceItem.
 * Holding the record button for 400 ms posts a record request, which checks the microphone
 * permission and records to a temporary AMR file whose path becomes the Label's text. Dismissing
 * the dialog stops and releases the recorder and the player.
 */
package app.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity;

import album.fragment.ImageViewTopFragment;
import album.model.Label;
import app.ads.AdUtils;

import app.ads.LogUtils;
import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.ThumbnailFileUtils;
import store.AgreementStatusStore;

import java.io.File;
import java.util.List;

public class StoryEditDialog implements View.OnClickListener, PopupMenu.OnMenuItemClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener, Handler.Callback,
        MediaRecorder.OnInfoListener, DialogInterface.OnDismissListener {

    /**
     * Frames of the playback animation, picked by arg1 modulo 3, so ticks 0, 1, 2 and 3 use
     * indices 0, 1, 2 and 0.
     */
    public static final int[] voiceIcons = {
            R.drawable.ic_voice_1, R.drawable.ic_voice_2, R.drawable.ic_voice_3
    };

    public ImageViewTopFragment host = null;

    /**
     * Parent layout that item views are added to and removed from.
     */
    public ViewGroup storyContainer;
    public TextView tipsView;
    public View addButton;

    /**
     * Number of item views shown. It is compared with 5 before an add, and reaching 0 after a
     * delete restores the empty-state tips and the add button.
     */
    public int itemCount;

    /**
     * Created on the first record request when none exists, and stopped and released in onDismiss.
     */
    public MediaRecorder recorder;
    /**
     * One player shared by all voice items. It is created on the first play, reset between clips
     * and released in onDismiss.
     */
    public MediaPlayer player;

    /**
     * Item whose clip is being played or recorded. resetPlayback and the stop paths set it back to
     * null.
     */
    public View currentVoiceItem;
    /**
     * Set from the outcome of the latest record attempt. onTouch only hands off a stop on release
     * when this is true.
     */
    public boolean recording = false;
    /**
     * Directory for recorded clips. It is created on demand both when the dialog opens and before
     * recording.
     */
    public File audioDir;

    public final Context context;
    public StoryCallback callback;

    /**
     * Set only by the activity constructor. When it is non-null, the microphone permission request
     * goes through it instead of through host.
     */
    public BaseAppCompatActivity activity = null;

    /**
     * Fragment-hosted form: activity stays null, so permission requests use host's launcher.
     */
    public StoryEditDialog(Context context, ImageViewTopFragment fragment) {
        this.context = context;
        host = fragment;
    }

    public StoryEditDialog(BaseAppCompatActivity context) {
        this.context = context;
        activity = context;
    }

    // at most five story items are allowed
    public final boolean canAddItem() {
        if (itemCount == 5) {
            Toast.makeText(context,
                    String.format(context.getString(R.string.story_item_limit), 5),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True only for a paused clip: the player exists, is not playing, has a known duration and has
     * moved past position 0. A clip that was reset or never started cannot be resumed.
     */
    public final boolean canResume() {
        return player != null && !player.isPlaying()
                && player.getDuration() > 0 && player.getCurrentPosition() > 0;
    }

    public final boolean isPlaying() {
        boolean playing = false;
        // MediaPlayer.isPlaying throws in some player states, such as after release, so any
        // exception is treated as not playing.
        try {
            playing = player != null && player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playing;
    }

    // item type 2 is a text item, 3 is a voice item
    public final View addItemView(Label label) {
        int layoutId = label.type == 2 ? R.layout.story_item_text :
                R.layout.story_item_voice;
        View itemView = LayoutInflater.from(context).inflate(layoutId, null, false);
        // The Label tag lets the delete, play and record handlers find an item's data by walking
        // up from one of its child views.
        itemView.setTag(label);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = AppUtils.getDimensionPixel(context, R.dimen.story_edit_item_margin);
        storyContainer.addView(itemView, layoutParams);
        // Both item types share the add and delete handling in onClick.
        itemView.findViewById(R.id.add).setOnClickListener(this);
        itemView.findViewById(R.id.delete).setOnClickListener(this);
        if (label.type == 3) {
            // A voice Label with non-empty text already has a recording, so the playback controls
            // are shown instead of the record button.
            updateItemVisibility(itemView, !TextUtils.isEmpty(label.text));
            itemView.findViewById(R.id.voice).setOnClickListener(this);
            // The record button takes touches rather than clicks, so onTouch can time a
            // press-and-hold.
            itemView.findViewById(R.id.record).setOnTouchListener(this);
            ((SeekBar) itemView.findViewById(R.id.progress)).setOnSeekBarChangeListener(this);
        } else {
            if (!TextUtils.isEmpty(label.text)) {
                // For a text item, label.text is passed to ThumbnailFileUtils.readFirstLine and
                // only that one line is put into the editor.
                String content = ThumbnailFileUtils.readFirstLine(label.text);
                ((EditText) itemView.findViewById(R.id.editor)).setText(content);
            }
        }
        return itemView;
    }

    public final void resetPlayback() {
        // reset returns the player to its idle state, so the next clip can call setDataSource on
        // the same instance.
        if (player != null)
            player.reset();
        if (currentVoiceItem != null) {
            ((ImageView) currentVoiceItem.findViewById(R.id.voice)).setImageResource(R.drawable.ic_voice);
            ((SeekBar) currentVoiceItem.findViewById(R.id.progress)).setProgress(0);
            ((TextView) currentVoiceItem.findViewById(R.id.cur_time)).setText("00:00");
            // Seeking stays disabled until this item is played again.
            currentVoiceItem.findViewById(R.id.progress).setEnabled(false);
            currentVoiceItem = null;
        }
    }

    /**
     * Switches an item between record mode, where only the record button shows, and playback mode,
     * where the times, the play icon and the seek bar show.
     */
    public final void updateItemVisibility(View itemView, boolean recorded) {
        View curTime = itemView.findViewById(R.id.cur_time);
        View totalTime = itemView.findViewById(R.id.total_time);
        View voiceImage = itemView.findViewById(R.id.voice);
        View progress = itemView.findViewById(R.id.progress);
        View record = itemView.findViewById(R.id.record);
        if (recorded) {
            record.setVisibility(View.GONE);
            curTime.setVisibility(View.VISIBLE);
            totalTime.setVisibility(View.VISIBLE);
            voiceImage.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            // The seek bar is enabled only once playback of this item starts.
            progress.setEnabled(false);
            Label label = (Label) itemView.getTag();
            if (label != null && label.type == 3
                    && ThumbnailFileUtils.isFileExists(label.text)) {
                // Total time is filled in only when the file at label.text exists; otherwise that
                // view keeps its existing text.
                long duration = AppUtils.getVideoDuration(label.text);
                ((TextView) totalTime).setText(AppUtils.formatDuration((int) duration));
            }
        } else {
            curTime.setVisibility(View.GONE);
            totalTime.setVisibility(View.GONE);
            voiceImage.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and shows the editor for the given labels. With a null or empty list, no items are
     * added and the tips and the add button keep their layout state.
     */
    public void showEditDialog(List<Label> labels) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_story, null);
        storyContainer = dialogView.findViewById(R.id.root_layout);
        tipsView = dialogView.findViewById(R.id.tips);
        addButton = dialogView.findViewById(R.id.add);
        addButton.setOnClickListener(this);
        // OK gets a null listener here and a real one after show. Tapping OK therefore runs
        // TagConfirmClickListener instead of the dialog closing itself.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.story_edit_title)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogSetupListener(this, dialog, dialogView, 2));
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(false);
        audioDir = new File(AlbumDatabase.AlbumPaths.story);
        if (!audioDir.exists())
            audioDir.mkdirs();
        // Loaded labels are shown and counted against the limit of 5.
        if (!AppUtils.isListEmpty(labels)) {
            tipsView.setText(R.string.story_edit_tips);
            addButton.setVisibility(View.GONE);
            for (Label label : labels) {
                addItemView(label);
                itemCount++;
            }
        }
        // getButton returns null until the dialog has been shown, so the OK listener can only be
        // attached after show().
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new TagConfirmClickListener(this, dialog, 2));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add) {
            androidx.appcompat.widget.MyPopupMenu popupMenu = new androidx.appcompat.widget.MyPopupMenu(context, view);

            popupMenu.inflate(R.menu.add_story);
            // Icons are forced visible in the menu, and the chosen entry is handled by
            // onMenuItemClick.
            popupMenu.setForceShowIcon(true);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        } else if (id == R.id.delete) {
            // Walks up from the delete button to the nearest ancestor tagged with a Label, which
            // is the item view. If no such ancestor exists, nothing is deleted.
            View target = view;
            do {
                if (target.getTag() instanceof Label) {
                    break;
                }
                target = (View) target.getParent();
            } while (target != null);
            if (target == null) {
                return;
            }
            Label label = (Label) target.getTag();
            EditText editText = target.findViewById(R.id.editor);
            // && binds tighter than ||, so the confirm dialog appears only when the item has text,
            // a color or typed editor content. An untouched item is removed at once.
            boolean confirmed = TextUtils.isEmpty(label.text)
                    && TextUtils.isEmpty(label.color)
                    && (editText == null || editText.getText().toString().isEmpty())
                    || AppUtils.showMessageDialog(context, R.string.delete_story_item_confirm);
            if (!confirmed) {
                return;
            }
            storyContainer.removeView(target);
            itemCount--;
            if (itemCount == 0) {
                tipsView.setText(R.string.story_edit_no_story_tips);
                addButton.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.voice) {
            // The voice button sits two levels below the item view, so its grandparent is the
            // tagged item.
            View item = (View) view.getParent().getParent();
            // Tapping the active item pauses it while it plays and resumes it when canResume
            // holds; otherwise the tap does nothing.
            if (currentVoiceItem == item) {
                if (isPlaying()) {
                    player.pause();
                    ((ImageView) currentVoiceItem.findViewById(R.id.voice))
                            .setImageResource(R.drawable.ic_voice);
                } else if (canResume()) {
                    player.start();
                    // Resuming restarts the tick loop the same way onPrepared does.
                    handler.handler.removeMessages(MSG_PLAY_VOICE);
                    handler.handler.sendEmptyMessage(MSG_PLAY_VOICE);
                }
            } else {
                if (isPlaying()) {
                    // For a different item, the current clip is stopped and its controls are
                    // cleared before switching.
                    player.stop();
                }
                resetPlayback();
                currentVoiceItem = item;
                Label label = (Label) item.getTag();
                // Only a voice Label whose file exists can be played; anything else shows a toast
                // and leaves no active item.
                if (label == null || label.type != 3
                        || !ThumbnailFileUtils.isFileExists(label.text)) {
                    Toast.makeText(context, R.string.play_story_voice_failed,
                            Toast.LENGTH_SHORT).show();
                    currentVoiceItem = null;
                    return;
                }
                currentVoiceItem.findViewById(R.id.progress).setEnabled(true);
                if (player == null) {
                    player = new MediaPlayer();
                }
                try {
                    // setDataSource needs an idle player. resetPlayback above has reset any
                    // earlier clip, and a new player starts idle.
                    player.setDataSource(label.text);
                    player.setOnInfoListener(playerListener);
                    player.setOnErrorListener(playerListener);
                    player.setOnCompletionListener(playerListener);
                    player.setOnPreparedListener(playerListener);
                    // Preparation runs in the background. PlayerListener.onPrepared then starts
                    // playback and the tick loop.
                    player.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.play_story_voice_failed, Toast.LENGTH_SHORT).show();
                    // A failed setDataSource or prepareAsync leaves the item's controls reset and
                    // currentVoiceItem null.
                    resetPlayback();
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.add_text) {
            if (!canAddItem())
                return true;
            View item = addItemView(new Label(2));
            item.postDelayed(new androidx.appcompat.widget.a_2(item, 12), 200L);
        } else if (id == R.id.add_voice) {
            if (!canAddItem())
                return true;
            addItemView(new Label(3));
        } else {
            // Unknown menu ids return false and leave itemCount and the tips unchanged.
            return false;
        }
        // Reached only after a successful add; both item types share this bookkeeping.
        itemCount++;
        tipsView.setText(R.string.story_edit_tips);
        addButton.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags seek, and only while a clip is playing or paused. Progress set by the
        // tick loop arrives with fromUser false and is ignored.
        if (b && (isPlaying() || canResume())) {
            // Progress is treated as a percentage, so 25 on a 20000 ms clip seeks to 5000 ms.
            player.seekTo(player.getDuration() * i / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Handler on the main looper, with this class as its callback, that carries the playback tick
     * and the delayed record request.
     */
    public final CancelableHandler handler = new CancelableHandler(Looper.getMainLooper(), this);
    /**
     * Message ids posted by onClick, onPrepared and onTouch for the tick and the record request.
     */
    private static final int MSG_PLAY_VOICE = 16;
    private static final int MSG_RECORD_VOICE = 15;

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // message.what is checked against the array's length first, so the lookup below stays in
        // bounds. Out-of-range messages are reported as unhandled.
        if (message.what < 0 || message.what >= AdUtils.getArrayOfTwentyThree().length)
            return false;
        // The case is chosen by AgreementStatusStore.ordinal of the array entry at message.what,
        // not by message.what itself.
        switch (AgreementStatusStore.ordinal(AdUtils.getArrayOfTwentyThree()[message.what])) {
            case MSG_PLAY_VOICE:
                // The loop ends by itself once the clip is paused or finished or the item is
                // cleared, because then no further tick is posted.
                if (currentVoiceItem != null && isPlaying()) {
                    ImageView voiceImage = currentVoiceItem.findViewById(R.id.voice);
                    SeekBar progress = currentVoiceItem.findViewById(R.id.progress);
                    TextView curTime = currentVoiceItem.findViewById(R.id.cur_time);
                    // arg1 counts ticks, so the icon advances one frame every 300 ms.
                    voiceImage.setImageResource(voiceIcons[message.arg1 % voiceIcons.length]);
                    // Progress is a percentage: 15000 ms into a 60000 ms clip gives 25.
                    progress.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
                    curTime.setText(AppUtils.formatDuration(player.getCurrentPosition()));
                    // The next tick reuses message.what with arg1 + 1 and is posted 300 ms later.
                    handler.sendMessageDelayed(
                            handler.handler.obtainMessage(message.what, message.arg1 + 1, 0),
                            300L);
                }
                break;
            case MSG_RECORD_VOICE:
                View item = (View) message.obj;
                // Without the microphone permission, an alert is shown and the permission is
                // requested. Nothing is recorded on this press.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showAlertDialog(context, 0,
                            R.string.audio_record_permission_needed, true);
                    if (activity != null) {
                        // The permission callback is stored on whichever owner launches the
                        // request.
                        activity.permissionCallback = new AudioPermissionCallback(this);
                        activity.requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                    } else {
                        host.activityCallback = new AudioPermissionRetryCallback(this);
                        host.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                    }
                    return true;
                }
                // Any playback in progress is stopped and its item's controls cleared first.
                resetPlayback();
                // The record button's grandparent is the item view whose Label receives the file
                // path.
                currentVoiceItem = (View) item.getParent().getParent();
                Label label = (Label) currentVoiceItem.getTag();
                // Recreates the directory when recording runs before showEditDialog has set
                // audioDir.
                if (audioDir == null) {
                    audioDir = new File(AlbumDatabase.AlbumPaths.story);
                    if (!audioDir.exists())
                        audioDir.mkdirs();
                }
                boolean started = true;
                // Setup runs only when no recorder exists. An existing recorder skips this block
                // and is started as it is, with no new output file.
                if (recorder == null) {
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    // Recordings are capped at 60000 ms; reaching the cap reports
                    // MAX_DURATION_REACHED to onInfo.
                    recorder.setMaxDuration(60000);
                    recorder.setOnInfoListener(this);
                    try {
                        // Each new recorder gets a fresh file in audioDir, named with the prefix
                        // audio and the suffix .amr. Its absolute path is stored in label.text
                        // before prepare.
                        File voiceFile = File.createTempFile("audio", ".amr",
                                audioDir);
                        label.text = voiceFile.getAbsolutePath();
                        recorder.setOutputFile(label.text);
                        recorder.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed setup drops the recorder, so the next press builds a new one.
                        recorder = null;
                        started = false;
                    }
                }
                // At this point recording only reflects setup; a failing start() clears it again
                // below.
                recording = started;
                if (started) {
                    try {
                        recorder.start();
                        // Success returns at once. Failures in setup and in start both fall
                        // through to the toast.
                        return true;
                    } catch (RuntimeException e) {
                        Log.e("StoryEditDialog", AdUtils.newBuilder("start record failed: ").append(e.getMessage()).toString());
                        recording = false;
                    }
                }
                Toast.makeText(context, R.string.start_record_failed, Toast.LENGTH_SHORT).show();
                return true;
        }
        return false;
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        Log.d("StoryEditDialog", "what=" + what + ", extra" + extra);
        // Only the max-duration event ends a recording; other events are only logged.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // The stop work goes to a StopPlaybackThread for the recorded item. currentVoiceItem
            // is then cleared, so the button release in onTouch skips a second hand-off.
            new StopPlaybackThread(this, currentVoiceItem).start();
            currentVoiceItem = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the record button is handled here.
        if (view.getId() != R.id.record)
            return false;
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A record request is queued for 400 ms later and carries the pressed button view.
            handler.sendMessageDelayed(handler.obtainMessageWithObject(MSG_RECORD_VOICE, view), 400L);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Releasing before 400 ms cancels the queued request, so a short tap never records.
            handler.handler.removeMessages(MSG_RECORD_VOICE);
            if (recording) {
                if (recorder != null) {
                    if (currentVoiceItem != null) {
                        // The item's loading indicator is shown while the StopPlaybackThread runs.
                        currentVoiceItem.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        new StopPlaybackThread(this, currentVoiceItem).start();
                        currentVoiceItem = null;
                    }
                }
            }
        }
        // Returning false leaves the event to the view's own touch handling as well.
        return false;
    }

    /**
     * One listener instance serves every clip the shared player plays.
     */
    public final PlayerListener playerListener = new PlayerListener();

    public interface StoryCallback {
        void onStoryItemsChanged(List<Label> labels);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Each stop call is wrapped because stop can throw when nothing was started or recorded,
        // and release must still follow.
        try {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.release();
            }
            if (player != null) {
                try {
                    player.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                player.release();
            }
        } catch (Exception e) {
            // Any other failure during release is logged, not thrown out of the dismiss callback.
            app.ads.AppUtils.logException(e, AdUtils.newBuilder("recorder/player release exception: "), "StoryEditDialog");
        }
    }

    public class PlayerListener implements MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Log.d("StoryEditDialog", "play completed");
            // The item and the duration are captured first, because resetPlayback clears
            // currentVoiceItem and resets the player.
            View item = currentVoiceItem;
            long duration = mediaPlayer.getDuration();
            resetPlayback();
            // The finished item is left showing a full bar and its total time, while the playback
            // state is already reset.
            if (item != null) {
                ((SeekBar) item.findViewById(R.id.progress)).setProgress(100);
                ((TextView) item.findViewById(R.id.cur_time)).setText(AppUtils.formatDuration((int) duration));
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            Log.e("StoryEditDialog", LogUtils.concatIntsWithSuffix("onError(", i, ",", i1, ")"));
            Toast.makeText(context, R.string.play_story_voice_failed, Toast.LENGTH_SHORT).show();
            resetPlayback();
            // Returning false makes MediaPlayer also call onCompletion, which then finds
            // currentVoiceItem already null.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.d("StoryEditDialog", "media prepared");
            // The total time comes from the prepared player here, even if updateItemVisibility
            // already filled it from the file.
            if (currentVoiceItem != null) {
                ((TextView) currentVoiceItem.findViewById(R.id.total_time))
                        .setText(AppUtils.formatDuration(mediaPlayer.getDuration()));
            }
            mediaPlayer.start();
            // Restarts the tick loop at arg1 0, removing any pending tick first so only one loop
            // runs.
            handler.handler.removeMessages(MSG_PLAY_VOICE);
            handler.handler.sendEmptyMessage(MSG_PLAY_VOICE);
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
            Log.d("StoryEditDialog", LogUtils.concatIntsWithSuffix("onInfo(", i, ",", i1, ")"));
            // Info events are only logged.
            return false;
        }
    }
}
