package androidx.appcompat.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;
import com.norvalin.tagalbum.ui.activity.EventManagerActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ShowImageListActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;
import com.norvalin.tagalbum.ui.activity.StatisticActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;

import album.fragment.ImageViewTopFragment;
import album.model.EventFolder;
import app.async.MainServiceListener;
import app.async.QrCodeDecodeThread;
import app.dialog.TagEditor;
import app.util.AppUtils;

/**
 * The app's small UI steps that run later on the main thread, one per kind (an R8 lambda group
 * that the decompiler put under an AppCompat package name; it is not part of AppCompat). The kind
 * fixes what target must be.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object target;

    public a_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // A second tap on the checked event box unchecks it.
                ((DataTransferServerActivity) target).eventCheckBox.setChecked(false);
                return;
            }
            case 3: {
                // Menu "new event": ask for a free name, create the event and select it.
                EventManagerActivity activity = (EventManagerActivity) target;
                String name = activity.askEventName(activity.getString(R.string.new_event_title));
                if (name != null) {
                    EventFolder album = AppUtils.getMainService().getOrCreateAlbum(name, true);
                    activity.selectedEventId = album.folderId;
                    activity.populateEvents();
                    activity.selectEvent(album);
                }
                return;
            }
            case 4: {
                // The code scanner failed on the current image.
                QrCodeDecodeThread thread = (QrCodeDecodeThread) target;
                Toast.makeText(thread.activity, R.string.no_qrcode_in_image, Toast.LENGTH_SHORT).show();
                return;
            }
            case 5: {
                // The help page can't be reached: its menu item goes.
                MainActivity activity = (MainActivity) target;
                if (activity.optionsMenu != null) {
                    activity.optionsMenu.removeItem(R.id.menu_help);
                }
                return;
            }
            case 6: {
                // The first scan has finished: its hint and the hint's timer (message 21) go.
                MainActivity activity = ((MainServiceListener) target).activity;
                activity.handler.handler.removeMessages(21);
                activity.findViewById(R.id.first_scan_hint_layout).setVisibility(View.GONE);
                return;
            }
            case 7: {
                // An image was added to the list, so the "no image" hint goes.
                ((ShowImageListActivity) target).noImageTip.setVisibility(View.GONE);
                return;
            }
            case 8: {
                // Data migration is about to run: its progress dialog is shown.
                StartupActivity activity = ((StartupActivity.SplashLoadCallback) target).outer;
                if (activity.migrationDialog == null) {
                    StartupActivity.showMigrationDialog(activity);
                }
                return;
            }
            case 9: {
                ((StatisticActivity) target).onBackPressed();
                return;
            }
            case 10: {
                // The page's voice button: pause while playing, resume while paused, otherwise play
                // the page's recording from the start (onPrepared starts it and its progress).
                StoryViewActivity activity = (StoryViewActivity) target;
                StoryViewActivity.ItemHolder holder = activity.holders[activity.currentIndex];
                if (holder == null) {
                    return;
                }
                if (activity.isPlayingState()) {
                    activity.mediaPlayer.pause();
                    activity.setPlayState(4); // paused
                    holder.voiceButton.setImageResource(R.drawable.ic_voice);
                } else if (activity.isPausedState()) {
                    activity.mediaPlayer.start();
                    activity.setPlayState(3); // prepared, playing
                    if (activity.currentVoice != null) {
                        activity.currentVoice.stopped = true;
                    }
                    activity.currentVoice = activity.new ProgressUpdater(holder);
                    activity.handler.post(activity.currentVoice);
                } else {
                    if (activity.mediaPlayer == null) {
                        activity.mediaPlayer = new MediaPlayer();
                        activity.mediaPlayer.setOnInfoListener(activity);
                        activity.mediaPlayer.setOnErrorListener(activity);
                        activity.mediaPlayer.setOnPreparedListener(activity);
                        activity.mediaPlayer.setOnCompletionListener(activity);
                    }
                    try {
                        activity.mediaPlayer.reset();
                        activity.mediaPlayer.setDataSource(holder.story.text);
                        activity.mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, R.string.play_story_voice_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 11: {
                // The image already has the maximum of 5 tags: the input field is taken out, so
                // nothing more can be typed.
                TagEditor editor = (TagEditor) target;
                editor.tagContainer.removeView(editor.inputField);
                return;
            }
            case 12: {
                // A new text item of the story editor gets the focus and the keyboard.
                View item = (View) target;
                EditText editor = item.findViewById(R.id.editor);
                editor.requestFocus();
                InputMethodManager imm = (InputMethodManager) item.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editor, 0);
                return;
            }
            default: {
                // Kind 13.
                // Back while the faces are shown hides them.
                ((ImageViewTopFragment) target).hidePersonEditor(true);
                return;
            }
        }
    }
}
