/*
 * Binds media items from the view model to a staggered grid of thumbnails, and feeds replaced
 * bitmaps to the inherited recycle queue. A bind either decodes a cached thumbnail file on the
 * main thread, or shows a placeholder colour and hands a ThumbnailLoadTask to a ten-thread pool.
 * That task finds or generates the thumbnail, then posts a bind that happens only if the holder
 * still shows the same item. A bound bitmap is tracked as a RecycleEntry in the image view's tag,
 * and is queued for recycling when the view gets another item or the holder is recycled. setData
 * estimates how many items fill the first screen and switches to async loading when at least five
 * of them lack cached thumbnails. Selection lives in each item's hidden flag, mirrored in
 * selectedItems.
 */
package gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AlbumDatabaseHelper;
import event.EventBus;
import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ThumbnailFileUtils;

import album.model.MediaItem;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StaggeredGalleryAdapter extends BitmapRecycleAdapter {
    private static final String TAG = "StaggeredGalleryAdapter";

    public final FolderActionListener listener;
    public final Context context;
    public final MainViewModel viewModel;
    public List<MediaItem> selectedItems;
    public float textSize;
    public int imageWidth;
    public boolean showTitle;
    public int imagesPerScreen;
    public boolean selectable;
    public boolean asyncLoad = false;
    public final boolean showEnlarge;
    /**
     * onBindViewHolder replaces the pool if it has been shut down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * When set, uncached items keep their placeholder colour.
     */
    public boolean thumbnailLoadDisabled = false;

    public StaggeredGalleryAdapter(MainViewModel model, boolean showTitle, boolean showSelect, boolean showEnlarge, FolderActionListener listener) {
        new LinkedList<>();
        this.showTitle = showTitle;
        this.selectable = showSelect;
        this.showEnlarge = showEnlarge;
        this.listener = listener;
        this.context = AlbumApplication.instance.getApplicationContext();
        this.viewModel = model;
        // Called before AppUtils.screenSize is read, here and in setData.
        AppUtils.getScreenSize(this.context);
        int textPadding = AppUtils.getDimensionPixel(context, R.dimen.image_border) * 2;
        // The column width minus two image borders. For example, 1080 px across 3 columns with a 4
        // px border gives 360 - 8 = 352.
        imageWidth = AppUtils.screenSize[0] / AlbumApplication.currentColumn - textPadding;
        // A sample date key is formatted only to find a text size at which a date fits imageWidth.
        String date = AppUtils.formatDateKey(20221228, context);
        textSize = AppUtils.fitTextSize(imageWidth, date, R.dimen.dateText);
        // Rough estimate, which setData replaces when titles are shown.
        imagesPerScreen = computeColumnCount();
        if (showSelect) {
            selectedItems = new ArrayList<>();
        }
        if (showTitle) {
            // The live list is passed as already sorted, so it is used without copying.
            setData(model.imagesLiveData.getValue(), true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
        MediaItem imageItem = viewModel.getImage(position);
        // an id above 0x7F000000 is a drawable resource id
        if (imageItem == null || (TextUtils.isEmpty(imageItem.path) && imageItem.mediaId <= 0x7F000000)) {
            Log.w(TAG, "no image found at position " + position);
            return;
        }
        viewHolder.itemView.setTag(imageItem);
        viewHolder.itemView.setId(imageItem.mediaId);
        // Resource items show a centred icon on a fixed background, and no RecycleEntry is created
        // for them.
        if (imageItem.mediaId > 0x7F000000) {
            viewHolder.image.setBackgroundColor(ContextCompat.getColor(context, R.color.event_manager_btn_bg));
            viewHolder.image.setImageResource(imageItem.mediaId);
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
        } else {

            if (position > imagesPerScreen) {
                // Once any position past the first screen is bound, every later bind in this
                // adapter skips the synchronous decode.
                asyncLoad = true;
            }

            Drawable drawable = null;
            if (!asyncLoad) {
                String name = imageItem.formatName();
                // Only an existing cached thumbnail file is decoded on the main thread.
                if (!TextUtils.isEmpty(name) && ThumbnailFileUtils.checkFile(name, true)) {
                    drawable = Drawable.createFromPath(name);
                }
                if (drawable != null) {
                    bindImage(viewHolder.image, drawable, imageItem, position, true);
                }
            }
            if (drawable == null) {
                // Binding null queues the view's previous bitmap for recycling and clears its tag,
                // unless that bitmap already belongs to this item.
                bindImage(viewHolder.image, null, imageItem, position, false);
                // The placeholder colour cycles by position through the colour table.
                viewHolder.image.setBackgroundColor(AlbumDatabase.placeholderColors[position % AlbumDatabase.placeholderColors.length]);

                try {
                    if (!thumbnailLoadDisabled) {
                        // A shut-down pool would reject the task, so a new one is created.
                        if (executor.isShutdown()) {
                            executor = Executors.newFixedThreadPool(10);
                        }
                        executor.execute(new ThumbnailLoadTask(position, imageItem, viewHolder));
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }

        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
        params.width = imageWidth;
        // The height is derived from the item's orientation, duration and the fixed width;
        // path-less items are flagged to scaleDimension.
        params.height = AppUtils.scaleDimension(imageItem.orientation, imageItem.duration, params.width, imageItem.path == null);
        viewHolder.image.setLayoutParams(params);
        // The date shows only on favourites when titles are on. INVISIBLE keeps the label's space,
        // so tile heights stay the same.
        if (showTitle && imageItem.favorite) {
            viewHolder.text.setText(AppUtils.formatTimestamp(imageItem.dateTaken, context));
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            viewHolder.text.setVisibility(View.INVISIBLE);
        }
        if (!selectable || imageItem.path == null) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // setChecked fires onCheckedChanged, which returns early because hidden already equals
            // the new state.
            viewHolder.checkBox.setChecked(imageItem.hidden);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(AlbumApplication.instance).inflate(R.layout.gallery_item, parent, false);
        GalleryViewHolder viewHolder = new GalleryViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        GalleryViewHolder viewHolder = ((GalleryViewHolder) holder);
        // Only bindImage stores a RecycleEntry in this tag.
        RecycleEntry entry = (RecycleEntry) viewHolder.image.getTag();
        if (entry != null) {
            // The tag is cleared before queueing, so a later bind cannot queue the same entry a
            // second time.
            viewHolder.image.setTag(null);
            entry.enqueueRecycle();
        }
    }

    @Override
    public int getItemCount() {
        int size = viewModel.getItemCount();
        return size;
    }

    public void setData(List<MediaItem> data, boolean sorted) {
        // A null or empty list leaves imagesPerScreen and asyncLoad as they were.
        if (AppUtils.isListEmpty(data))
            return;
        List<MediaItem> images;
        if (sorted) {
            images = data;
        } else {
            // Nulls are dropped before sorting by date taken.
            images = new ArrayList<>(data.size());
            for (MediaItem image : data) {
                if (image == null)
                    continue;
                images.add(image);
            }
            Collections.sort(images, new MediaItem.DateTakenComparator(true));
        }
        // Running height of each column in pixels.
        float[] thumbnailHeight = new float[AlbumApplication.currentColumn];
        AppUtils.getScreenSize(context);
        float widthPerImage = 1.0f * AppUtils.screenSize[0] / AlbumApplication.currentColumn;
        int uncachedCount = 0;
        imagesPerScreen = 1;
        // fill the shortest column until one column runs past the screen height
        for (int i = 0, maxIndex = 0; i < images.size(); i++) {
            MediaItem item = images.get(i);
            // The first null stops the scan.
            if (item == null)
                break;
            thumbnailHeight[maxIndex] += (widthPerImage * item.duration / item.orientation);
            float minHeight = Integer.MAX_VALUE;
            for (int j = 0; j < thumbnailHeight.length; j++) {
                if (thumbnailHeight[j] < minHeight) {
                    minHeight = thumbnailHeight[j];
                    maxIndex = j;
                }
            }
            // maxIndex is now the shortest column, so the scan stops only once every column is
            // past the screen height.
            if (thumbnailHeight[maxIndex] > AppUtils.screenSize[1]) {
                break;
            }
            if (!ThumbnailFileUtils.checkFile(item.formatName(), true)) {
                uncachedCount++;
            }
            imagesPerScreen++;
        }

        Log.d(TAG, "image per screen: " + imagesPerScreen);
        // Five or more uncached thumbnails on the first screen make every bind load
        // asynchronously.
        asyncLoad = (uncachedCount >= 5);
        Log.d(TAG, "async load thumbnail at the beginning: " + asyncLoad);
    }

    /**
     * Assumes each tile is one column wide, with its height scaled by the screen's width-to-height
     * ratio, plus one extra row. For example, 1080x1920 with 3 columns gives width 360 and height
     * 360*1080/1920 = 202. Then 1920/202 = 9, plus 1 is 10 rows, times 3 columns gives 30.
     */
    public final int computeColumnCount() {
        int screenWidth = AppUtils.screenSize[0];
        int screenHeight = AppUtils.screenSize[1];
        int columnWidth = screenWidth / AlbumApplication.currentColumn;
        int imageHeight = columnWidth * AppUtils.screenSize[0] / AppUtils.screenSize[1];
        return AlbumApplication.currentColumn * (screenHeight / imageHeight + 1);

    }

    /**
     * Each selected item's hidden flag is reset before the list is emptied.
     */
    public void clearSelection() {
        if (selectedItems != null) {
            Iterator<MediaItem> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                MediaItem item = iterator.next();
                item.hidden = false;
            }
            selectedItems.clear();
        }
    }

    /**
     * Rebuilds the list from the hidden flags, so every index below the item count must yield a
     * non-null item.
     */
    public void refreshSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
            for (int i = 0; i < viewModel.getItemCount(); ++i) {
                MediaItem imageItem = viewModel.getImage(i);
                if (imageItem.hidden) {
                    selectedItems.add(imageItem);
                }
            }
        }
    }

    /**
     * If the view already holds this item, the call returns and keeps the current bitmap, whatever
     * drawable is passed. Otherwise the old entry is queued for recycling, and save decides
     * whether the new drawable is tracked for later recycling.
     */
    public final void bindImage(ImageView view, Drawable drawable, MediaItem imageItem, int pos, boolean save) {
        RecycleEntry entry = (RecycleEntry) view.getTag();
        if (entry != null) {
            if (entry.item == imageItem) {
                return;
            }
            entry.enqueueRecycle();
        }

        if (save) {
            view.setTag(new RecycleEntry(imageItem, pos, drawable));
        } else {
            view.setTag(null);
        }
        view.setImageDrawable(drawable);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

        public final ImageView image;
        public final TextView text;
        public final CheckBox checkBox;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.check_box);
            View enlarge = itemView.findViewById(R.id.enlarge);

            // Titles show only when they are enabled and a positive text size was fitted.
            if (showTitle && textSize > 0) {
                text.setVisibility(View.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                text.setVisibility(View.GONE);
            }
            checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            checkBox.setOnCheckedChangeListener(this);
            enlarge.setVisibility(showEnlarge ? View.VISIBLE : View.GONE);
            enlarge.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                // Reports onFolderClick and returns false, so the long press is not consumed.
                listener.onFolderClick(view, getAdapterPosition(), (MediaItem) view.getTag());
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.enlarge) {
                // The enlarge button's parent is expected to be the item view, which carries the
                // MediaItem tag.
                View container = (View) view.getParent();
                MediaItem item = (MediaItem) container.getTag();
                if (listener != null && item.path != null) {
                    listener.onFolderChanged(getAdapterPosition(), item);
                }
            } else {
                MediaItem item = (MediaItem) view.getTag();
                if (item.path != null && selectable) {
                    // Toggling fires onCheckedChanged, which updates the selection.
                    checkBox.toggle();
                }
                // On path-less items, or in a grid without selection, a tap reports
                // onFolderLongClick.
                if (item.path == null || !selectable) {
                    if (listener != null) {
                        listener.onFolderLongClick(view, getAdapterPosition(), item);
                    }
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The item is looked up by adapter position, not taken from the tag.
            MediaItem item = viewModel.getImage(getAdapterPosition());
            if (item == null || item.path == null) {
                return;
            }
            // This guard stops rebinds from adding duplicates to selectedItems.
            if (item.hidden == isChecked)
                return;
            item.hidden = isChecked;
            if (isChecked) {
                // selectedItems exists only when selection is enabled; otherwise the checkbox is
                // hidden and never set.
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            if (listener != null) {
                listener.onFolderCheckChanged((View) buttonView.getParent(), getAdapterPosition(), item, isChecked);
            }
        }

    }

    public class ThumbnailLoadTask implements Runnable {
        public final int position;
        public final MediaItem item;
        public final GalleryViewHolder holder;

        public ThumbnailLoadTask(int position, MediaItem item, GalleryViewHolder holder) {
            this.position = position;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void run() {
            Drawable drawable = null;
            try {
                // busyCount counts running loads, and the finally block decrements it even when a
                // load throws.
                EventBus.getInstance().busyCount.incrementAndGet();
                String name = item.formatName();
                if (!TextUtils.isEmpty(name) && ThumbnailFileUtils.checkFile(name, true)) {
                    drawable = Drawable.createFromPath(name);
                }
                if (drawable == null) {
                    // An item without a name format gets a thumbnail path, and that path is stored
                    // in the database.
                    if (TextUtils.isEmpty(item.nameFormat)) {
                        item.nameFormat = ThumbnailFileUtils.buildThumbnailPath(item.path, 0);
                        AlbumDatabaseHelper.getInstance().updateThumb(item);
                    }

                    name = ThumbnailFileUtils.generateThumbnail(item, null, AlbumApplication.currentColumn, !AppSettings.getInstance().initialized);
                    if (name != null) {
                        drawable = Drawable.createFromPath(name);
                    } else {
                        // If generation returns null, the thumbnail is decoded straight from the
                        // source file at this width. For example, 1080/3 = 360, then 360*720/540 =
                        // 480.
                        int thumbWidth = AppUtils.screenSize[0] / AlbumApplication.currentColumn * item.duration / item.orientation;
                        drawable = ImageUtils.loadDrawable(item.path, item.orientation, item.duration, thumbWidth, true, true);
                    }
                }
            } finally {
                EventBus.getInstance().busyCount.decrementAndGet();
            }
            // only bind if the holder still shows the same item
            if (drawable != null && (MediaItem) holder.itemView.getTag() == item) {
                // The holder is checked again on the main thread, where bindImage runs, as it
                // may be rebound before the post runs.
                Drawable finalDrawable = drawable;
                mainHandler.handler.post(mainHandler.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.itemView.getTag() == item) {
                            bindImage(holder.image, finalDrawable, item, position, true);
                        }
                    }
                }));
            }
        }
    }
}
