/*
 * Shows one image full screen, with its labels as a swipeable pager laid over it; each label page
 * shows either text or a playable voice recording. The pager adapter lazily builds one ItemHolder
 * per label position and reuses it, and onPageSelected stops playback, resets the page being left
 * and rebinds the new one. MediaPlayer callbacks drive playState and, through setPlayState,
 * whether the current page's seek bar is enabled. A ProgressUpdater, reposted on the main-looper
 * CancelableHandler, animates the voice icon and progress. Touches reach both the zoomable image
 * and the normal view tree, and scale changes post one of two tasks, logged as enabling or
 * disabling the view pager.
 */
package com.norvalin.tagalbum.ui.activity;

import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.a_2;
import androidx.camera.core.impl.j_2;
import androidx.camera.core.impl.n_2;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdUtils;
import app.ads.LogUtils;

import app.async.StoryViewTask;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.R;

import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.ThumbnailFileUtils;

import java.util.Locale;

import album.model.Label;
import album.model.MediaItem;

public class StoryViewActivity extends BaseAppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        SubsamplingScaleImageView.OnStateChangedListener {

    /**
     * The image whose labels form the pages. The pager count, the holder array size and every bind
     * all read story.labels.
     */
    public MediaItem story;
    public MediaPlayer mediaPlayer;

    //region ViewProperties

    public SubsamplingScaleImageView imageView;
    public ViewGroup viewPagerContainer;
    public ViewPager viewPager = null;
    public int currentIndex = 0;
    /**
     * Replaced in onCreate by an array sized to the label count, so slot i holds the holder for
     * pager position i. Each slot stays null until its page is first instantiated.
     */
    public ItemHolder[] holders = new ItemHolder[5];

    //endregion

    //region Operations 线程控制

    public final CancelableHandler handler = new CancelableHandler(Looper.getMainLooper());

    //endregion

    //region playState 媒体控制状态

    private static final int STATE_IDLE = 1;
    /**
     * Only PREPARED and PAUSED enable the seek bar in setPlayState. PREPARED is set right after
     * start() in onPrepared.
     */
    private static final int STATE_PREPARED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETE = 5;
    private static final int STATE_RELEASED = 6;

    //endregion

    //region Other status 其他状态变量

    public int playState = STATE_IDLE;
    /**
     * The updater currently allowed to keep reposting itself. onPrepared flags the previous one as
     * stopped before replacing it.
     */
    public ProgressUpdater currentVoice;

    /**
     * Frames that ProgressUpdater cycles through, one per 300 ms tick; frame 4 shows index 4 % 3 =
     * 1.
     */
    public static final int[] voiceIcons = new int[]{
            R.drawable.ic_voice_1, R.drawable.ic_voice_2, R.drawable.ic_voice_3
    };

    //endregion

    public final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // There are zero pages when there is no story or the story has no labels, so
            // instantiateItem is never asked for a position.
            return story == null || AppUtils.isListEmpty(story.labels) ? 0 : story.labels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AdUtils.logDebug("instantiateItem: ", position, "StoryViewActivity");
            Label label = story.labels.get(position);
            // The holder is created only on the first visit to a position, and the same view is
            // reused when the pager brings the page back.
            if (holders[position] == null) {
                View view = LayoutInflater.from(StoryViewActivity.this)
                        .inflate(R.layout.story_view_item, container, false);
                holders[position] = new ItemHolder(view, label);
            }
            // The holder is rebound on every instantiate, so a voice page comes back with its
            // controls reset.
            holders[position].bind(story.labels.size(), position);
            View view = holders[position].root;
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            AdUtils.logDebug("destroyItem: ", position, "StoryViewActivity");
            container.removeView((View) object);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initialized) return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // An imageId of 0 counts as missing. In that case story stays null and the activity closes
        // below.
        int imageId = getIntent().getIntExtra("imageId", 0);
        if (imageId != 0) {
            story = AppUtils.getMainService().getImageById(imageId);
        }

        if (story == null) {
            Toast.makeText(this, R.string.no_image_id, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else if (AppUtils.isListEmpty(story.labels)) {
            Toast.makeText(this, R.string.toast_no_story, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Must run before setAdapter, because the adapter indexes holders by label position and
        // the array's initial five slots may not match the label count.
        holders = new ItemHolder[story.labels.size()];
        setContentView(R.layout.activity_story_view);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.image);
        imageView.setOnStateChangedListener(this);
        // ORIENTATION_USE_EXIF lets the view rotate the picture according to the file's EXIF
        // orientation.
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        imageView.setImage(ImageSource.uri(story.path));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPagerContainer = (ViewGroup) findViewById(R.id.vp_container);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // Each button action is passed through handler.enqueue and posted to run 100 ms
                // later on the main looper. Back posts StoryViewTask with argument 0.
                handler.handler.postDelayed(handler.enqueue(new StoryViewTask(this, 0)), 100);
                break;
            }
            case R.id.edit: {
                handler.handler.postDelayed(handler.enqueue(new j_2(this, 12)), 100);
                break;
            }
            case R.id.voice: {
                handler.handler.postDelayed(handler.enqueue(new a_2(this, 10)), 100);
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("StoryViewActivity", "onPageSelected: " + position);
        // Any started or paused playback is stopped and marked COMPLETE before the page changes.
        if (isPlayingState() || isPausedState()) {
            mediaPlayer.stop();
            setPlayState(STATE_COMPLETE);
        }
        // currentIndex still names the page being left at this point. So setPlayState above and
        // this reset both act on the old page, and the index moves only at the end.
        ItemHolder holder = holders[currentIndex];
        if (holder != null) holder.reset();
        holder = holders[position];
        if (holder != null) {
            holder.bind(story.labels.size(), position);
        }
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags while playing or paused seek. Progress is a percentage, so 50 on an 8000
        // ms clip seeks to 50 * 8000 / 100 = 4000 ms.
        if (fromUser && (isPlayingState() || isPausedState())) {
            mediaPlayer.seekTo(progress * mediaPlayer.getDuration() / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("StoryViewActivity", "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("StoryViewActivity", "onStopTrackingTouch");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d("StoryViewActivity", LogUtils.concatIntsWithSuffix("onInfo(", what, ",", extra, ")"));
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer go on to call onCompletion, which resets the page's
        // voice controls.
        Log.e("StoryViewActivity", LogUtils.concatIntsWithSuffix("onError(", what, ",", extra, ")"));
        Toast.makeText(this, R.string.play_story_voice_failed, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("StoryViewActivity", "media prepared");
        // Playback starts as soon as the player is prepared. The new updater is bound to the
        // current page's holder and posted at once.
        mp.start();
        setPlayState(STATE_PREPARED);
        if (currentVoice != null) {
            currentVoice.stopped = true;
        }
        currentVoice = new ProgressUpdater(holders[currentIndex]);
        handler.handler.post(handler.enqueue(currentVoice));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("StoryViewActivity", "play completed");
        // Marks the state COMPLETE first, which disables the seek bar, and then shows the page as
        // played to the end with the full duration.
        setPlayState(STATE_COMPLETE);
        ItemHolder holder = holders[currentIndex];
        if (holder != null) {
            holder.voiceButton.setImageResource(R.drawable.ic_voice);
            holder.progressBar.setProgress(100);
            holder.curTimeText.setText(AppUtils.formatDuration(mp.getDuration()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only active playback is paused. A prepared player that is not playing keeps its state.
        if (isPlayingState()) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The updater is flagged before the player is released, so no queued tick treats this
        // player as still playing.
        if (currentVoice != null) {
            currentVoice.stopped = true;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            setPlayState(STATE_RELEASED);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the zoomable image first and then through normal dispatch, so the
        // image receives gestures even where the pager covers it.
        imageView.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScaleChanged(float newScale, int origin) {
        // The relative gap to the minimum scale is compared with 1e-6 instead of testing for exact
        // equality. For example, a minimum of 0.5 and a scale of 0.5000001 give a gap of 2e-7,
        // which posts the task logged as enabling the pager.
        float min = imageView.getMinScale();
        // 图片处于最小缩放时才允许翻页
        if (Math.abs(newScale - min) / min < 0.000001) {
            Log.d("StoryViewActivity", "enable view pager");
            handler.handler.post(handler.enqueue(new n_2(this, 8)));
        } else {
            Log.d("StoryViewActivity", "disable view pager");
            handler.handler.post(handler.enqueue(new StoryViewTask(this, 1)));
        }
    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {

    }

    /**
     * Holds the views of one label page and fills them in for either text or voice.
     */
    public class ItemHolder {
        public View root;
        public TextView indicatorText;
        public TextView contentText;
        public ImageView voiceButton;
        public SeekBar progressBar;
        public TextView curTimeText;
        public Label story;

        public ItemHolder(View root, Label story) {
            this.root = root;
            this.indicatorText = root.findViewById(R.id.indicator);
            this.contentText = root.findViewById(R.id.text);
            this.voiceButton = root.findViewById(R.id.voice);
            this.progressBar = root.findViewById(R.id.progress);
            this.curTimeText = root.findViewById(R.id.cur_time);
            this.story = story;

            // Voice taps go to the activity's onClick and seek bar changes go to
            // onProgressChanged, so all pages share one player.
            voiceButton.setOnClickListener(StoryViewActivity.this);
            progressBar.setOnSeekBarChangeListener(StoryViewActivity.this);
        }

        // 翻页和绑定时重置语音控件状态
        public void reset() {
            voiceButton.setImageResource(R.drawable.ic_voice);
            progressBar.setEnabled(false);
            progressBar.setProgress(0);
            curTimeText.setText("00:00");
        }

        /**
         * The indicator is one-based; for example, position 2 of 5 shows "3/5".
         */
        public void bind(int size, int currentIndex) {
            indicatorText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, size));
            // type 2 shows text, other types play a voice recording
            if (story.type == 2) {
                if (TextUtils.isEmpty(story.color)) {
                    // story.color is filled from the first line read from story.text only while it
                    // is empty, so later binds reuse the cached text.
                    story.color = ThumbnailFileUtils.readFirstLine(story.text);
                }
                contentText.setText(story.color);
                root.findViewById(R.id.voice_layout).setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
                root.findViewById(R.id.voice_layout).setVisibility(View.VISIBLE);
                reset();
                // The total time comes from the duration AppUtils.getVideoDuration reads from
                // story.text, cast to int.
                int duration = (int) AppUtils.getVideoDuration(story.text);
                ((TextView) root.findViewById(R.id.total_time)).setText(AppUtils.formatDuration(duration));
            }
        }
    }

    /**
     * Ticks every 300 ms while its holder's page is current and the player is playing.
     */
    public class ProgressUpdater implements Runnable {
        public final ItemHolder holder;
        public int frame = 0;
        public boolean stopped = false;

        public ProgressUpdater(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // The updater keeps running only while it has not been stopped, the player is playing
            // and its holder is still the current page's. Failing any of these ends the loop.
            if (!stopped && isPlayingState() && holder == holders[currentIndex]) {
                holder.voiceButton.setImageResource(voiceIcons[frame++ % voiceIcons.length]);
                holder.curTimeText.setText(AppUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                // Progress is a percentage; for example, 3000 ms of a 12000 ms clip gives 3000 *
                // 100 / 12000 = 25.
                holder.progressBar.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                handler.handler.postDelayed(handler.enqueue(this), 300);
            } else {
                // No repost happens in this branch, so the loop ends with the plain voice icon
                // restored.
                holder.voiceButton.setImageResource(R.drawable.ic_voice);
            }
        }
    }

    public final boolean isPlayingState() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Requires both a player that is not playing and a recorded PAUSED state, so a completed or
     * merely prepared player does not count as paused.
     */
    public final boolean isPausedState() {
        return mediaPlayer != null && !mediaPlayer.isPlaying() && playState == STATE_PAUSED;
    }

    /**
     * Stores the state, then enables the current page's seek bar only for PAUSED or PREPARED. When
     * holders[currentIndex] is null, only the state changes.
     */
    public final void setPlayState(int state) {
        this.playState = state;
        ItemHolder holder = holders[currentIndex];
        if (holder == null) return;
        holder.progressBar.setEnabled(state == STATE_PAUSED || playState == STATE_PREPARED);
    }
}
