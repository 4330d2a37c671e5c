/*
 * Binds date groups to a two-sided timeline: even positions use the left bubble and odd ones the
 * right, each with a formatted date, item count, title and a cover image. Thumbnail size and item
 * heights are computed once from the screen size in the constructor. A cover comes from a saved
 * file when findValidCover finds one. Otherwise a shared default is shown while CoverLoadTask
 * builds a collage, saves it and swaps it in, provided the view still carries the same position
 * tag. Clicking a cover converts the group id into a yyyyMMdd-style value for
 * MainActivity.showDate.
 */
package gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.MainActivity;

import album.fragment.TimelineFragment;
import album.model.FolderType;
import album.model.MediaGroup;
import app.ads.LogUtils;
import event.EventBus;
import app.folders.TimelineProvider;
import store.AgreementStatusStore;
import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.IntPair;
import app.util.ThumbnailFileUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class TimelineAdapter extends RecyclerView.Adapter
{
	public final Context context;
	public final IntPair thumbSize = new IntPair();
	public int upperHeight = 0, itemHeight = 0, columnCount = 1;
	public final TimelineProvider dataSource;
	public FolderType photoSource;
	public boolean showClickTips = false;

	public TimelineAdapter(Context ctx, TimelineProvider provider)
	{
		context = ctx.getApplicationContext();
		dataSource = provider;
		// calculates sizes
		AppUtils.getScreenSize(context);
		int width = AppUtils.screenSize[0];
		int screenMargin = AppUtils.dpToPx(context, 8),
			bubbleMargin = AppUtils.dpToPx(context, 12),
			bubbleArrow = AppUtils.dpToPx(context, 5),
			coverMargin = AppUtils.dpToPx(context, 9);
		// Half the screen width minus half the screen margin and the bubble, arrow and cover
		// margins. At 1080 px wide and 3 px per dp this is 540 - 12 - 36 - 15 - 27 = 450, with a
		// height of 450/1.3 = 346.
		thumbSize.first = width/2 - screenMargin/2 - bubbleMargin - bubbleArrow - coverMargin;
		thumbSize.second = (int) (thumbSize.first/1.3);

		int textHeight = AppUtils.dpToPx(context, 6);
		// upperHeight adds the thumbnail height, two text allowances and the bubble top margin.
		upperHeight += thumbSize.second + textHeight; // get height of upper bubble part
		upperHeight += textHeight;
		int bubbleTopMargin = context.getResources().getDimensionPixelSize(R.dimen.timeline_bubble_top_margin);
		upperHeight += bubbleTopMargin; // top margin

		itemHeight += context.getResources().getDimensionPixelSize(R.dimen.timeline_item_margin); // margin
		itemHeight += bubbleTopMargin;
		itemHeight += AppUtils.dpToPx(context, 8); // bottom margin

		// Shown until position 2 gets a cover; the flag is cleared in memory here and is not
		// written back to preferences.
		showClickTips = AppSettings.getInstance().preferences.getBoolean("showTimelineClickTips", true);
	}

	@Override
	public int getItemCount() {
		return dataSource.groups.size();
	}
	// binds Views with ViewHolder
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TimelineViewHolder vh = (TimelineViewHolder) holder;
		MediaGroup item = dataSource.getGroup(position);
		// Both sides are set explicitly on every bind, because a recycled holder may have shown
		// the other side.
		boolean isLeft = position % 2 == 0;
		holder.itemView.findViewById(R.id.left_layout).setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
		holder.itemView.findViewById(R.id.right_layout).setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
		vh.leftTime.setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
		vh.rightTime.setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
		vh.leftLocation.setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
		vh.rightLocation.setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
		TextView timeView = isLeft ? vh.leftTime : vh.rightTime,
				 locationView = isLeft ? vh.leftLocation : vh.rightLocation;
		ImageView coverView = isLeft ? vh.leftCover : vh.rightCover;
		// The tag holds the bound position so that CoverLoadTask can tell whether the view was
		// rebound before its result arrived.
		coverView.setTag(position); // only holds position
		Drawable cover = null;

		int year = item.groupId, month = 1, day = 1;
		// A group id above 10000000 is split as yyyyMMdd and one above 100000 as yyyyMM. Anything
		// else is used as a year, with month and day defaulting to 1.
		if (item.groupId > 10000000) { // yyyyMMdd
			year = item.groupId / 10000;
			month = (item.groupId - year * 10000) / 100;
			day = item.groupId - year * 10000 - month * 100;
		}
		else if (item.groupId > 100000) { // yyyyMM
			year = item.groupId / 100;
			month = item.groupId - year * 100;
		}
		// The format resource depends on the date mode for the current columnCount; the text reads
		// as the formatted date followed by the item count in parentheses.
		int dateMode = AgreementStatusStore.getDateMode(columnCount);
		int textId = dateMode == 3 ? R.string.year_format :
				dateMode == 2 ? R.string.year_month_format :
						dateMode == 1 ? R.string.date_format_with_year : 0;
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		timeView.setText(LogUtils.newBuilderPair(DateFormat.format(context.getString(textId), calendar.getTimeInMillis()).toString(), "(").append(item.count).append(")").toString());
		locationView.setText(item.title);

		// A saved cover is looked up by source, group id and the size of the group's first item,
		// the same key saveCoverBitmap uses. Empty item lists are not handled here.
		String coverPath = ThumbnailFileUtils.findValidCover(photoSource, item.groupId, item.items.get(0).size);
		if (coverPath != null)
		{
			cover = BitmapDrawable.createFromPath(coverPath);
			if (showClickTips && position == 2)
				showClickTips = false;
		}
		if (cover == null) {
			// The default cover drawable is created once and cached on the application instance
			// for reuse by all rows.
			if (AlbumApplication.instance.drawable == null)
				AlbumApplication.instance.drawable = ContextCompat.getDrawable(AlbumApplication.instance, R.drawable.default_image_multi);
			cover = AlbumApplication.instance.drawable;
			new CoverLoadTask(this, coverView, position).execute(item);
		}
		coverView.setImageDrawable(cover);
	}

	/**
	 * Holds weak references so that a pending task does not keep the adapter or the view alive.
	 */
	public static class CoverLoadTask extends AsyncTask<MediaGroup, Void, Drawable>
	{
		public final WeakReference<ImageView> coverRef;
		public final WeakReference<TimelineAdapter> adapterRef;
		public final int position;

		public CoverLoadTask(TimelineAdapter adapter_, ImageView view, int pos) {
			adapterRef = new WeakReference<>(adapter_);
			coverRef = new WeakReference<>(view);
			position = pos;
		}
		@Override
		public Drawable doInBackground(MediaGroup[] params) {
			try {
				EventBus.getInstance().busyCount.incrementAndGet();
				TimelineAdapter adapter = adapterRef.get();
				if (adapter != null) {
					IntPair size = adapter.thumbSize;
					FolderType source = adapter.photoSource;
					MediaGroup group = params[0];
					// The collage is built at thumbSize and saved before returning, so later binds
					// find it through findValidCover.
					Bitmap bitmap = ImageUtils.createCollage(group.items, size.first, size.second);
					if (bitmap != null) {
						ThumbnailFileUtils.saveCoverBitmap(source, bitmap, group.groupId, group.items.get(0).size);
						Resources res = AlbumApplication.instance.getResources();
						return new BitmapDrawable(res, bitmap);
					}
				}
				return null;
			}
			finally {
				EventBus.getInstance().busyCount.decrementAndGet();
			}
		}

		@Override
		public void onPostExecute(Drawable result) {
			if (result != null) {
				TimelineAdapter adapter = adapterRef.get();
				if (adapter == null)
					return;
				ImageView cover = coverRef.get();
				// Applies the result only if the view's tag still equals the position this task
				// was started for.
				if (cover != null && ((Integer) cover.getTag()) == position) {
					cover.setImageDrawable(result);
					if (adapter.showClickTips && position == 2)
						adapter.showClickTips = false;
				}
			}
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater factory = LayoutInflater.from(context);
		final RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.timeline_item, parent, false);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The root layout gets upperHeight and the child with id upper gets itemHeight, both
		// computed in the constructor.
		lp.height = upperHeight;
		view.setLayoutParams(lp);

		View upperView = view.findViewById(R.id.upper);
		lp = upperView.getLayoutParams();
		lp.height = itemHeight;
		upperView.setLayoutParams(lp);

		return new TimelineViewHolder(view);
	}

	public interface TimelineListener
	{
	}

	public TimelineListener listener;

	public class TimelineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
	{
		public TextView leftTime, leftLocation, rightTime, rightLocation;
		public ImageView leftCover, rightCover;

		public TimelineViewHolder(View itemView) {
			super(itemView);
			leftTime = itemView.findViewById(R.id.left_time);
			leftLocation = itemView.findViewById(R.id.left_location);
			leftCover = itemView.findViewById(R.id.left_cover);
			rightTime = itemView.findViewById(R.id.right_time);
			rightLocation = itemView.findViewById(R.id.right_location);
			rightCover = itemView.findViewById(R.id.right_cover);
			leftCover.setOnClickListener(this);
			rightCover.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null)
			{
				MediaGroup group = dataSource.getGroup(getAdapterPosition());
				int month = 0;
				// Requires listener to be a TimelineFragment, otherwise the cast throws. The date
				// mode comes from the fragment's groupMode rather than columnCount.
				TimelineFragment fragment = (TimelineFragment) listener;
				int dateMode = AgreementStatusStore.getDateMode(fragment.groupMode);
				if (dateMode == 1) { // yyyyMMdd
					month = group.groupId;
				}
				else if (dateMode == 2) { // yyyyMM
					// Month groups get day 31 appended, and year groups get month 12 and day 31,
					// so the value always has the yyyyMMdd shape of the last possible day in the
					// group.
					month = group.groupId * 100 + 31;
				}
				else if (dateMode == 3) { // yyyy
					month = group.groupId * 10000 + 1200 + 31;
				}
				MainActivity activity = (MainActivity) fragment.getActivity();
				if (activity != null)
					activity.showDate(month);

			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (listener != null)
			{
				dataSource.getGroup(getAdapterPosition());
			}
			// Returning true marks the long press as consumed.
			return true;
		}
	}
}
