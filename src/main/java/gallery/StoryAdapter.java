/*
 * Shows a grid of media items, each with either a text caption or a voice-note button, and plays
 * the voice notes through one shared MediaPlayer. Rows near the top have their thumbnails decoded
 * on the main thread as they bind. Once any row past preloadCount has been bound, every later bind
 * shows a placeholder colour and hands decoding to a thread pool. Results come back through
 * mainHandler only if the holder still shows the same item. A voice click sets playingStory and
 * the listener's target view and then calls prepareAsync, so MediaListener callbacks know which
 * icon to animate or restore. VoiceAnimator then drives the icon until playback stops or another
 * story takes over.
 */
package gallery;

import app.ads.BindRunnable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;

import album.model.Label;
import album.model.MediaItem;
import app.ads.LogUtils;
import app.database.AlbumDatabaseHelper;
import event.EventBus;
import app.folders.PhotoProvider;
import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ThumbnailFileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoryAdapter extends BitmapRecycleAdapter
{
	/**
	 * Pool for ImageLoadTask; onBindViewHolder replaces it with a new ten-thread pool if it has
	 * been shut down.
	 */
	public ExecutorService executor = Executors.newFixedThreadPool(10);
	public final Context context;
	public final PhotoProvider dataSource;
	/**
	 * Rows bound at or below this position load synchronously. With a 1080x1920 screen,
	 * columnWidth is 540, height is 540*1080/1920 = 303, and the count is 2*(1+1920/303) = 2*(1+6)
	 * = 14.
	 */
	public int preloadCount;
	public final int columnWidth;
	/**
	 * Becomes true the first time a position above preloadCount is bound and is never cleared
	 * here, so all later binds, even back at the top, load asynchronously.
	 */
	public boolean scrolledPastPreload = false;
	/**
	 * When true, asynchronous binds leave the placeholder in place and submit no load task.
	 */
	public boolean loadingPaused = false;
	public boolean showCheckBoxes;

	public StoryAdapter(Context ctx, PhotoProvider provider, boolean canSelect) {
		context = ctx.getApplicationContext();
		dataSource = provider;
		showCheckBoxes = canSelect;
		AppUtils.getScreenSize(context);
		columnWidth = AppUtils.screenSize[0]/2;
		// Scales the column width by the screen's width-to-height ratio to estimate a row height,
		// which is used only to size preloadCount.
		int height = columnWidth * AppUtils.screenSize[0] / AppUtils.screenSize[1];
		preloadCount = 2 * (1 + AppUtils.screenSize[1]/height);
		// The listener is registered for all four callbacks so that preparation, errors and
		// completion all update playingStory and the cover icon.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnInfoListener(mediaListener);
		mediaPlayer.setOnErrorListener(mediaListener);
		mediaPlayer.setOnCompletionListener(mediaListener);
		mediaPlayer.setOnPreparedListener(mediaListener);
	}

	public interface StoryActionListener
	{
		void onItemChecked(View view, MediaItem photo, boolean checked);
		void onItemClick(View view, MediaItem photo);
		void onItemLongClick(View view, MediaItem photo);
	}

	public StoryActionListener listener;

	public static final int[] voiceIcons = new int[] {
			R.drawable.ic_voice_1,
			R.drawable.ic_voice_2,
			R.drawable.ic_voice_3,
	};
	public MediaPlayer mediaPlayer;
	public Label playingStory;
	public final MediaListener mediaListener = new MediaListener();

	/**
	 * Cycles the voice icon through voiceIcons every 300 ms while its story plays. When playback
	 * stops, a different story starts, or a newer animator sets cancelled, it restores the static
	 * icon and stops reposting.
	 */
	public class VoiceAnimator implements Runnable
	{
		public final ImageView imageView;
		public final Label story;
		public int frame = 0;
		public boolean cancelled;

		public VoiceAnimator(ImageView view, Label l) {
			imageView = view;
			story = l;
		}
		@Override
		public void run() {
			if (!isPlaying() || story != playingStory || cancelled) {
				imageView.setImageResource(R.drawable.ic_voice);
				return ;
			}
			imageView.setImageResource(voiceIcons[frame++ % voiceIcons.length]);
			mainHandler.handler.postDelayed(mainHandler.enqueue(this), 300);
		}
	}

	public class MediaListener implements MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
	{
		/**
		 * Set by the voice click handler before prepareAsync, so that onPrepared and onError know
		 * which icon and story they belong to.
		 */
		public ImageView coverView; public Label story;
		@Override
		public boolean onInfo(MediaPlayer player, int what, int extra) {
			Log.d("StoryAdapter", LogUtils.concatIntsWithSuffix("onInfo(", what, ",", extra, ")"));
			return false;
		}
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("StoryAdapter", LogUtils.concatIntsWithSuffix("onError(", what, ",", extra, ")"));
			Toast.makeText(context, R.string.play_story_voice_failed, Toast.LENGTH_SHORT).show();
			if (mediaPlayer != null)
				mediaPlayer.reset();
			if (coverView != null)
				coverView.setImageResource(R.drawable.ic_voice);
			return false;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.d("StoryAdapter", "media prepared");
			mp.start();
			// Cancels any running animator so that only one view animates at a time.
			if (voiceAnimator != null)
				voiceAnimator.cancelled = true;
			voiceAnimator = new VoiceAnimator(coverView, story);
			mainHandler.handler.post(mainHandler.enqueue(voiceAnimator));
		}
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d("StoryAdapter", "play completed");
			playingStory = null;
			if (mediaPlayer != null)
				mediaPlayer.reset();
			if (coverView != null)
				coverView.setImageResource(R.drawable.ic_voice);
		}
	}
	public VoiceAnimator voiceAnimator;

	public class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
		public ImageView photoView, voiceButton;
		public TextView captionView;
		public CheckBox checkBox;

		public StoryViewHolder(@NonNull View itemView) {
			super(itemView);
			photoView = itemView.findViewById(R.id.image);
			captionView = itemView.findViewById(R.id.text);
			voiceButton = itemView.findViewById(R.id.voice);
			checkBox = itemView.findViewById(R.id.check_box);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
			voiceButton.setOnClickListener(this);
			checkBox.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
			checkBox.setOnCheckedChangeListener(this);
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			final int index = getAdapterPosition();
			MediaItem photo = dataSource.getItem(index);
			if (photo.path == null || photo.hidden == b)
				return ;
			photo.hidden = b;
			if (listener != null)
				listener.onItemChecked((View) compoundButton.getParent(), photo, b);
		}
		@Override
		public void onClick(View v) {
			// A click on the row itself toggles the checkbox in selection mode, which goes through
			// onCheckedChanged, and otherwise reports the item stored in the row's tag.
			if (v.getId() != R.id.voice) // clicked on image
			{
				if (showCheckBoxes) {
					checkBox.toggle();
					return ;
				}
				if (listener != null)
					listener.onItemClick(v, (MediaItem) v.getTag());
				return ;
			}
			// click on voice icon, play or pause
			ImageView playView = (ImageView) v;
			Label selected = (Label) v.getTag();
			// Clicking the story that is already playing pauses it. If it is paused part-way
			// through, with a position and a duration above zero, the click resumes it with a
			// fresh animator.
			if (selected == playingStory) {
				if (isPlaying()) {
					mediaPlayer.pause();
					playView.setImageResource(R.drawable.ic_voice);
				}
				else if (mediaPlayer != null && !mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0 && mediaPlayer.getCurrentPosition() > 0)
				{
					mediaPlayer.start();
					if (voiceAnimator != null)
						voiceAnimator.cancelled = true;
					voiceAnimator = new VoiceAnimator(playView, selected);
					mainHandler.handler.post(mainHandler.enqueue(voiceAnimator));
				}
				return ;
			}
			// A different story stops and resets the player, then prepares the Label's text as the
			// data source. Playback and animation start later in MediaListener.onPrepared.
			playingStory = selected;
			if (isPlaying())
				mediaPlayer.stop();
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			else
				mediaPlayer.reset();
			try {
				mediaListener.coverView = playView;
				mediaListener.story = selected;
				mediaPlayer.setDataSource(selected.text);
				mediaPlayer.prepareAsync();
			}
			catch (Exception ex) {
				// A failed setDataSource or prepareAsync is shown with the same toast as onError,
				// and the player is returned to an idle, unplayed state.
				ex.printStackTrace();
				Toast.makeText(context, R.string.play_story_voice_failed, Toast.LENGTH_SHORT).show();
				playingStory = null;
				if (mediaPlayer != null)
					mediaPlayer.reset();
				if (mediaListener.coverView != null)
					mediaListener.coverView.setImageResource(R.drawable.ic_voice);
			}
		}
		@Override
		public boolean onLongClick(View v) {
			if (listener != null)
				listener.onItemLongClick(v, (MediaItem) v.getTag());
			// Returns false, so the long press is not marked as consumed.
			return false;
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.gallery_story_item, parent, false);
		return new StoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderP, int position)
	{
		StoryViewHolder holder = (StoryViewHolder) holderP;
		Drawable drawable;
		MediaItem photo = dataSource.getItem(position);
		if (photo == null) {
			Log.w("StoryAdapter", "no image found at position " + position);
			return ;
		}

		// The row's tag identifies the bound item for click handlers and lets ImageLoadTask detect
		// recycling.
		holder.itemView.setTag(photo);
		if (position > preloadCount)
			scrolledPastPreload = true;
		if (scrolledPastPreload)
		{
			// Async path: clears the image and any cache entry, shows a colour picked by position
			// from a fixed palette, then queues the decode.
			bindImage(holder.photoView, null, photo, position, false);
			holder.photoView.setBackgroundColor(AlbumDatabase.colors[position % AlbumDatabase.colors.length]);
			try {
				if (!loadingPaused) {
					if (executor.isShutdown())
						executor = Executors.newFixedThreadPool(10);
					executor.execute(new ImageLoadTask(position, photo, holder));
				}
			}
			catch (Exception e) {
				Log.e("StoryAdapter", e.getMessage());
			}
		}
		else
		{
			drawable = loadDrawable(photo);
			bindImage(holder.photoView, drawable, photo, position, true);
		}

		// Width is fixed to the column; height is derived by AppUtils.scaleDimension from the
		// item's orientation and duration fields, with a separate case for items without a path.
		ViewGroup.LayoutParams lp = holder.photoView.getLayoutParams();
		lp.width = columnWidth;
		lp.height = AppUtils.scaleDimension(photo.orientation, photo.duration, columnWidth, photo.path == null);
		holder.photoView.setLayoutParams(lp);

		// prefers a story of type 2 (text caption), else takes the first one
		Label story = null;
		if (!AppUtils.isListEmpty(photo.labels)) {
			for (Label label : photo.labels)
				if (label.type == 2) {
					story = label;
					break;
				}
			if (story == null)
				story = photo.labels.get(0);
		}
		if (story == null) {
			Log.w("StoryAdapter", "no story found for image at position " + position);
			holder.captionView.setVisibility(View.GONE);
			// With no Label, both the caption and the voice controls are hidden, and the button's
			// tag is cleared so a stale story cannot be played.
			holder.itemView.findViewById(R.id.voice_layout).setVisibility(View.GONE);
			holder.voiceButton.setTag(null);
		}
		else if (story.type != 2)
		{
			holder.captionView.setVisibility(View.GONE);
			holder.itemView.findViewById(R.id.voice_layout).setVisibility(View.VISIBLE);
			// Any Label type other than 2 is treated as a voice note; the button's tag carries it
			// to onClick.
			holder.voiceButton.setTag(story);
		}
		else
		{
			// The first line of the file named by story.text is read once and stored in
			// story.color, so later binds reuse it without reading the file again.
			if (TextUtils.isEmpty(story.color)) // loads first line of content as caption
				story.color = ThumbnailFileUtils.readFirstLine(story.text);
			holder.captionView.setText(story.color);
			holder.itemView.findViewById(R.id.voice_layout).setVisibility(View.GONE);
			holder.captionView.setVisibility(View.VISIBLE);
		}
		// The checkbox is shown only in selection mode and only for items with a path, which
		// matches the path check in onCheckedChanged.
		if (showCheckBoxes && photo.path != null) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(photo.hidden);
		}
		else
			holder.checkBox.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return dataSource.getItemCount();
	}

	/**
	 * Decodes one thumbnail off the main thread for a holder that may be recycled before the task
	 * finishes.
	 */
	public class ImageLoadTask implements Runnable
	{
		public final StoryAdapter storyAdapter = StoryAdapter.this;
		public final int position;
		public final MediaItem photo;
		public final StoryViewHolder holder;

		public ImageLoadTask(int index, MediaItem item, StoryViewHolder holder_) {
			position = index;
			photo = item;
			this.holder = holder_;
		}

		@Override
		public void run()
		{
			Drawable drawable = loadDrawable(photo);
			// Posts the bind only if the holder's row tag is still this photo. A holder rebound to
			// another item drops the result instead of showing the wrong image.
			if (drawable != null && (MediaItem) holder.itemView.getTag() == photo)
				mainHandler.handler.post(mainHandler.enqueue(new BindRunnable(ImageLoadTask.this, drawable, 3)));
		}
	}

	/**
	 * Increments busyCount and decrements it in finally, so the counter is balanced on early
	 * return and on exceptions. An existing cover is found by replacing %d with 2 in nameFormat.
	 * If there is none, a thumbnail is generated. If generation also fails, the original file is
	 * decoded at a width taken from the current column count.
	 */
	public static Drawable loadDrawable(MediaItem photo)
	{
		try {
			EventBus.getInstance().busyCount.incrementAndGet();
			Drawable drawable;
			String cover = !TextUtils.isEmpty(photo.nameFormat) ? photo.nameFormat.replace("%d", Integer.toString(2)) : null;
			if (!TextUtils.isEmpty(cover) && ThumbnailFileUtils.isFileExists(cover))
				return Drawable.createFromPath(cover);
			cover = ThumbnailFileUtils.generateThumbnail(photo, null, 2, !AppSettings.getInstance().initialized);
			if (cover != null) {
				drawable = Drawable.createFromPath(cover);
				// The first generated thumbnail records a path pattern on the item and persists it
				// with updateThumb. When this runs on the main thread, the database write goes to
				// a new thread instead.
				if (TextUtils.isEmpty(photo.nameFormat)) {
					photo.nameFormat = ThumbnailFileUtils.buildThumbnailPath(photo.path, 0);
					if (!AppUtils.isMainThread())
						AlbumDatabaseHelper.getInstance().updateThumb(photo);
					else
						new Thread() {
							@Override
							public void run() {
								AlbumDatabaseHelper.getInstance().updateThumb(photo);
							}
						}.start();
				}
			}
			else
			{
				int width = AppUtils.screenSize[0]/ AlbumApplication.currentColumn;
				int twidth = width * photo.duration / photo.orientation;
				drawable = ImageUtils.loadDrawable(photo.path, photo.orientation, photo.duration, twidth, true, true);
			}
			return drawable;
		}
		finally {
			EventBus.getInstance().busyCount.decrementAndGet();
		}
	}

	/**
	 * The ImageView's tag holds the RecycleEntry of the drawable it shows. Rebinding the same item
	 * is a no-op; otherwise the old entry is queued for recycling before the new one replaces it.
	 * Without useCache no entry is kept.
	 */
	public final void bindImage(ImageView imgView, Drawable drawable, MediaItem photo, int position, boolean useCache)
	{
		RecycleEntry entry = (RecycleEntry) imgView.getTag(); // retrieve old RecycleEntry
		if (entry != null) {
			if (entry.item == photo)
				return ;
			entry.enqueueRecycle();
		}
		if (useCache)
			imgView.setTag(new RecycleEntry(photo, position, drawable));
		else
			imgView.setTag(null);
		imgView.setImageDrawable(drawable);
	}

	public final boolean isPlaying() {
		// Null-safe check used by the click handler and VoiceAnimator.
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}
}
