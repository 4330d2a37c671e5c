/*
 * Binds folder items to square grid cells, showing a cover that is either decoded from the cached
 * file path held in the item's subtitle or generated on an eight-thread pool. onBindViewHolder
 * decodes cached covers inline for early positions. Once any position past asyncLoadThreshold is
 * bound, it switches for good to the overThreshold path, which reuses queued covers or falls back
 * to the placeholder plus an async load. CoverLoadTask builds a collage or face crop, saves it,
 * writes the saved path back into the item's subtitle and posts the drawable to the main thread.
 * Covers travel in the view tag as CachedCover, and recycleCover or release free their bitmaps.
 */
package gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdUtils;
import event.EventBus;
import app.folders.FolderListViewModel;
import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.ImageUtils;
import app.util.ThumbnailFileUtils;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.EventFolder;
import album.model.FolderType;
import album.model.GenericFolder;
import album.model.LocationFolder;
import album.model.MediaItem;
import album.model.PersonFace;
import album.model.PersonFolder;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryFolderAdapter extends RecyclerView.Adapter {
    private static final String TAG = "GalleryFolderAdapter";

    /**
     * Click callbacks that receive the view-model's FolderItem; onCheckChanged fires from the
     * checkbox or title in selection mode, after item.flag has been updated.
     */
    public static interface FolderClickListener {
        public void onItemClick(View view, FolderListViewModel.FolderItem item);

        public void onItemLongClick(View view, FolderListViewModel.FolderItem item);

        public void onCheckChanged(View view, FolderListViewModel.FolderItem item, boolean isChecked);
    }

    /**
     * Application context, so the adapter never holds the Activity it was built with; used for
     * inflating, resources and default drawables.
     */
    public final Context appContext;

    /**
     * May be null; every callback site checks it before calling.
     */
    public FolderClickListener folderClickListener;

    public final FolderListViewModel folderData;

    /**
     * Side length in pixels of each square cover, set from screen width by the constructor and
     * setSpanCount and applied to the cover's layout params on every bind.
     */
    public int itemSize = 0;

    /**
     * Highest position still decoded on the UI thread; setSpanCount sets it to 2 × spanCount², and
     * the default 8 matches that formula for the default span of 2.
     */
    public int asyncLoadThreshold = 8;

    /**
     * Covers queued by position; also the lock for every read and clear of this queue.
     * recycleCover leaves a bitmap alone while an entry with its position is here.
     */
    public final Queue<CachedCover> pendingCovers = new LinkedList<>();

    /**
     * Runs CoverLoadTask with at most eight concurrent loads; after release(true) shuts it down,
     * the execute call in onBindViewHolder throws and the exception is ignored.
     */
    public final ExecutorService coverExecutor = Executors.newFixedThreadPool(8);

    /**
     * Set once a position beyond asyncLoadThreshold is bound and never cleared here, so later
     * binds, even at low positions, skip the inline decode.
     */
    public boolean overThreshold = false;

    /**
     * Read by each FolderViewHolder at creation to decide whether to wire the checkbox and title,
     * and by every bind to show or hide the checkbox.
     */
    public boolean selectionMode;

    /**
     * Wraps a Handler on the main looper; CoverLoadTask posts its result through it so the view
     * update happens on the UI thread.
     */
    public final CancelableHandler mainHandler;

    public int spanCount = 2;

    /**
     * Circles covers only on the inline decode in onBindViewHolder; CoverLoadTask circles by
     * folder type instead.
     */
    public boolean roundCorners = false;

    /**
     * Pairs a cover drawable with the adapter position it was loaded for; stored as the cover
     * view's tag and in pendingCovers, where recycleCover matches entries by position, not by
     * identity.
     */
    public static class CachedCover {
        public int position;

        public Drawable coverDrawable;

        public CachedCover(int position, Drawable coverDrawable) {
            this.position = position;
            this.coverDrawable = coverDrawable;
        }
    }

    /**
     * Loads one folder's cover off the UI thread. It reuses the cached file named by subtitle, or
     * else generates and saves a collage or face crop, then hands the drawable to the main thread.
     * The holder and position are captured at submit time, so the result is dropped if the holder
     * has since been rebound.
     */
    public class CoverLoadTask implements Runnable {
        public final FolderListViewModel.FolderItem folderItem;
        public final FolderViewHolder viewHolder;
        public final int position;
        /**
         * Written on the pool thread and read by the posted runnable on the main thread.
         */
        public Drawable cover;

        public CoverLoadTask(int position, FolderListViewModel.FolderItem folderItem,
                             FolderViewHolder viewHolder) {
            this.position = position;
            this.folderItem = folderItem;
            this.viewHolder = viewHolder;
        }

        @Override
        public void run() {
            try {
                // Counted as busy for the whole run; the finally block undoes this on each early
                // return too.
                EventBus.getInstance().busyCount.incrementAndGet();

                long lastModified = 2147483647L;
                int folderId = 0;
                List<MediaItem> items = null;

                // Collage side is half the screen width, e.g. 540 px on a 1080 px wide screen.
                int primalSplitSize = AppUtils.screenSize[0] / 2;

                if (!TextUtils.isEmpty(folderItem.subtitle)
                        && ThumbnailFileUtils.checkFile(folderItem.subtitle, true)) {
                    cover = Drawable.createFromPath(folderItem.subtitle);
                }

                // Cached file missing or undecodable: clear the stale path so only a freshly saved
                // cover is written back.
                if (cover == null) {
                    folderItem.subtitle = null;
                    MainService service = AppUtils.getMainService();
                    // cases follow the ordinals of FolderType
                    switch (folderItem.type.ordinal()) {
                        case 1:
                            CountryFolder countryFlat = (CountryFolder) folderItem.data;
                            // Zero marks these types as having no timestamp; the size of the first
                            // collage item is substituted before saving.
                            lastModified = 0L;
                            folderId = countryFlat.folderId;
                            items = service.takeFirst(countryFlat.items, 30);
                            break;
                        case 2:
                            CityFolder cityFolder = (CityFolder) folderItem.data;
                            lastModified = 0L;
                            folderId = cityFolder.folderId;
                            items = service.takeFirst(cityFolder.items, 30);
                            break;
                        case 3:
                        case 4:
                            LocationFolder locationFlat = (LocationFolder) folderItem.data;
                            lastModified = 0L;
                            folderId = locationFlat.folderId;
                            items = service.takeFirst(locationFlat.items, 30);
                            break;
                        case 5:
                            EventFolder timeFlat = (EventFolder) folderItem.data;
                            // Event and generic folders key their saved cover on their own
                            // lastModified.
                            lastModified = timeFlat.lastModified;
                            folderId = timeFlat.folderId;
                            items = service.takeFirst(timeFlat.items, 30);
                            break;
                        case 6:
                            GenericFolder eventFolder = (GenericFolder) folderItem.data;
                            lastModified = eventFolder.lastModified;
                            folderId = eventFolder.folderId;
                            items = service.takeFirst(eventFolder.items, 30);
                            break;
                        case 7:
                            PersonFolder personFolder = (PersonFolder) folderItem.data;
                            folderId = personFolder.folderId;
                            // A person folder with no items ends the task, and the cell keeps the
                            // placeholder from the bind.
                            if (AppUtils.isListEmpty(personFolder.items)) {
                                return;
                            }
                            MediaItem mediaItem = personFolder.items.get(0);
                            // Only the first media item is searched, and only the first face whose
                            // person matches this folder is cropped.
                            if (mediaItem != null && !AppUtils.isListEmpty(mediaItem.faces)) {
                                for (PersonFace face : mediaItem.faces) {
                                    if (face.person.folderId == personFolder.folderId) {
                                        Bitmap headBitmap = ImageUtils.cropHeadImage(mediaItem, face.rect, false);
                                        if (headBitmap != null) {
                                            // The saved path replaces subtitle so the next bind
                                            // can decode it inline; the crop itself becomes this
                                            // cover.
                                            folderItem.subtitle = ThumbnailFileUtils.saveCoverBitmap(
                                                    FolderType.FOLDER_PERSON, headBitmap, personFolder.folderId, 2147483647L);
                                            cover = new BitmapDrawable(appContext.getResources(), headBitmap);
                                        } else {
                                            Log.e(TAG, "generate cover for " + folderItem.type
                                                    + "(" + folderId + ") failed");
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        // Ordinal 0 and any unlisted ordinal end the task with no cover, leaving
                        // the placeholder.
                        default:
                            return;
                    }

                    // Person folders already have their cover or none; only the other types build
                    // a collage.
                    if (folderItem.type != FolderType.FOLDER_PERSON) {
                        if (items == null) {
                            return;
                        }

                        Bitmap collage = ImageUtils.createCollage(items, primalSplitSize, primalSplitSize);
                        if (collage == null) {
                            Log.e(TAG, "generate cover for " + folderItem.type + "(" + folderId + ") failed");
                        } else {
                            // Example: a city folder has lastModified 0, so a first item of size
                            // 204800 supplies the value passed to saveCoverBitmap.
                            if (lastModified == 0L) {
                                lastModified = items.get(0).size;
                            }
                            folderItem.subtitle = ThumbnailFileUtils.saveCoverBitmap(folderItem.type, collage, folderId, lastModified);
                        }
                    }
                    // On the collage path cover is still null here, so decode the just-saved file,
                    // or use the per-type default drawable when nothing was saved.
                    if (cover == null) {
                        if (TextUtils.isEmpty(folderItem.subtitle)) {
                            int defResId = folderItem.type == FolderType.FOLDER_PERSON ? R.drawable.default_profile2 : R.drawable.default_image_multi;
                            cover = AppCompatResources.getDrawable(appContext, defResId);
                        } else {
                            cover = Drawable.createFromPath(folderItem.subtitle);
                        }
                    }
                }

                // Circled only when a saved path exists, so the default profile drawable is shown
                // as is.
                if (folderItem.type == FolderType.FOLDER_PERSON && !TextUtils.isEmpty(folderItem.subtitle)) {
                    cover = ImageUtils.toCircle(cover);
                }
                mainHandler.handler.post(mainHandler.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // RecyclerView may have rebound this holder to another position while
                            // the task ran; in that case the result is not shown.
                            if (position == viewHolder.getAdapterPosition()) {
                                // Below the threshold the previous tag is replaced without
                                // recycling; above it the old bitmap is freed through
                                // recycleCover, which spares any that are still queued.
                                if (!overThreshold) {
                                    viewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    viewHolder.coverView.setImageDrawable(cover);
                                    viewHolder.coverView.setTag(new CachedCover(position, cover));
                                } else {
                                    viewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    viewHolder.coverView.setImageDrawable(cover);
                                    CachedCover prev = (CachedCover) viewHolder.coverView.getTag();
                                    if (prev != null) {
                                        recycleCover(prev);
                                    }
                                    viewHolder.coverView.setTag(new CachedCover(position, cover));
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }));
            } finally {
                EventBus.getInstance().busyCount.decrementAndGet();
            }
        }
    }

    /**
     * Frees bitmaps held by the adapter: each BitmapDrawable icon of folderData.items, then every
     * unrecycled bitmap in pendingCovers, which is emptied. Pass true to also shut the pool down;
     * tasks already queued still run, but new submissions are refused. Call only once the list no
     * longer draws these items, since a recycled bitmap cannot be drawn.
     */
    public void release(boolean releasePool) {
        Drawable cover;
        for (FolderListViewModel.FolderItem f : folderData.items) {
            cover = f.icon;
            if (cover != null && cover instanceof BitmapDrawable) {
                ((BitmapDrawable) cover).getBitmap().recycle();
            }
        }
        if (releasePool) {
            coverExecutor.shutdown();
        }
        // Same lock that recycleCover and onBindViewHolder use for this queue.
        synchronized (pendingCovers) {
            for (CachedCover pendingCover : pendingCovers) {
                if (pendingCover.coverDrawable instanceof BitmapDrawable
                        && !((BitmapDrawable) pendingCover.coverDrawable).getBitmap().isRecycled()) {
                    ((BitmapDrawable) pendingCover.coverDrawable).getBitmap().recycle();
                }
            }
            pendingCovers.clear();
        }
    }

    /**
     * Recycles the bitmap of a cover leaving a view, unless pendingCovers still holds an entry for
     * the same position, in which case the queue keeps ownership. Example: a tag for position 12
     * is left alone while a pending entry for 12 exists; otherwise its bitmap is recycled if not
     * already. Non-bitmap drawables are never touched.
     */
    public void recycleCover(CachedCover cover) {
        boolean remove = false;
        int position = cover.position;
        // Only the lookup is under the lock; the recycle happens after it is released.
        synchronized (pendingCovers) {
            Iterator<CachedCover> iter = pendingCovers.iterator();
            while (iter.hasNext()) {
                CachedCover pending = iter.next();
                if (pending.position == position) {
                    remove = true;
                    break;
                }
            }
        }
        if (!remove) {
            Drawable coverDrawable = cover.coverDrawable;
            if (coverDrawable instanceof BitmapDrawable
                    && !((BitmapDrawable) coverDrawable).getBitmap().isRecycled()) {
                ((BitmapDrawable) coverDrawable).getBitmap().recycle();
            }
        }
    }

    /**
     * Holds the cover, icon, title and checkbox of one cell and routes its clicks to
     * folderClickListener with the item at the current adapter position.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView coverView;
        public ImageView iconView;
        public TextView titleView;
        public CheckBox checkBox;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView imageView = itemView.findViewById(R.id.cover);
            coverView = imageView;
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checked);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // Checkbox and title listeners are attached only if selectionMode is true when the
            // holder is created; later binds only change the checkbox visibility.
            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(this);
                titleView.setOnClickListener(this);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The CheckBox has already toggled itself when clicked, and a title click toggles it
            // here, so both paths set item.flag to the new check state.
            if (v.getId() == R.id.checked
                    || v.getId() == R.id.title) {
                if (v.getId() == R.id.title) {
                    checkBox.toggle();
                }
                FolderListViewModel.FolderItem item = folderData.getItem(getAdapterPosition());
                item.flag = checkBox.isChecked();
                if (folderClickListener != null) {
                    folderClickListener.onCheckChanged(v, item, checkBox.isChecked());
                }
            } else {
                // Any other view, i.e. the cell itself, is a plain item click.
                if (folderClickListener != null) {
                    folderClickListener.onItemClick(v, folderData.getItem(getAdapterPosition()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (folderClickListener != null) {
                folderClickListener.onItemLongClick(v, folderData.getItem(getAdapterPosition()));
            }
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        // Parent supplies layout params, but attachToRoot is false because RecyclerView attaches
        // the view itself.
        View itemView = inflater.inflate(R.layout.gallery_folder_item, parent, false);
        return new FolderViewHolder(itemView);
    }

    /**
     * Shows a cached cover at once when possible, otherwise a shared placeholder plus an async
     * CoverLoadTask, then fills icon, title, square size and checkbox. Example with default
     * settings: position 5 with a valid cached path decodes inline; binding position 9 sets
     * overThreshold, and from then on covers come from the queue or the async load.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder w, int position) {
        FolderViewHolder holder = (FolderViewHolder) w;
        FolderListViewModel.FolderItem item = folderData.getItem(position);
        Drawable cover = null;
        if (!TextUtils.isEmpty(item.subtitle) && ThumbnailFileUtils.checkFile(item.subtitle, true)) {
            if (position > asyncLoadThreshold) {
                overThreshold = true;
            }
            if (!overThreshold) {
                cover = Drawable.createFromPath(item.subtitle);
                if (cover != null) {
                    if (roundCorners) {
                        cover = ImageUtils.toCircle(cover);
                    }
                    holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.coverView.setImageDrawable(cover);
                    holder.coverView.setTag(new CachedCover(position, cover));
                }
            } else {
                // Look for a queued cover for this position; the tag's previous cover goes through
                // recycleCover whether or not one is found.
                CachedCover cc = null;
                synchronized (pendingCovers) {
                    for (CachedCover pc : pendingCovers) {
                        if (pc.position == position) {
                            cc = pc;
                            break;
                        }
                    }
                }
                if (cc != null) {
                    cover = cc.coverDrawable;
                    holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.coverView.setImageDrawable(cc.coverDrawable);
                    CachedCover prev = (CachedCover) holder.coverView.getTag();
                    if (prev != null) {
                        recycleCover(prev);
                    }
                    holder.coverView.setTag(cc);
                } else {
                    CachedCover prev = (CachedCover) holder.coverView.getTag();
                    if (prev != null) {
                        recycleCover(prev);
                    }
                }
            }
        }
        // Reached when there is no valid cached path, the inline decode failed, or no queued cover
        // matched.
        if (cover == null) {
            holder.coverView.setScaleType(ImageView.ScaleType.CENTER);
            AlbumApplication app = AlbumApplication.instance;
            // The placeholder is loaded once and shared through the application instance across
            // all binds.
            if (app.drawable == null) {
                app.drawable = ContextCompat.getDrawable(app, R.drawable.default_image_multi);
            }
            holder.coverView.setImageDrawable(app.drawable);

            // Rejected once release(true) has shut the pool down; the cell then keeps the
            // placeholder.
            try {
                coverExecutor.execute(new CoverLoadTask(position, item, holder));
            } catch (Exception e) {
            }
        }
        if (item.icon != null) {
            holder.iconView.setImageDrawable(item.icon);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // The builder holds the title and an opening parenthesis; AdUtils.appendIntAndString
        // receives it with the folder size and the closing parenthesis.
        String text = AdUtils.appendIntAndString(
                new StringBuilder().append(item.title).append("("), item.size, ")");
        holder.titleView.setText(text);

        // Both sides use itemSize, so a setSpanCount change takes effect on the next bind.
        ViewGroup.LayoutParams lp = holder.coverView.getLayoutParams();
        lp.width = itemSize;
        lp.height = itemSize;
        holder.coverView.setLayoutParams(lp);

        // Restores the check from item.flag, since a recycled holder still shows the previous
        // item's state.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.flag);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return folderData.getItemCount();
    }

    /**
     * getScreenSize runs before screenSize[0] is read; with the default span of 2, a 1080 px wide
     * screen gives 540 px cells.
     */
    public GalleryFolderAdapter(Context context, FolderListViewModel folders, boolean selectionMode) {
        this.appContext = context.getApplicationContext();
        this.folderData = folders;
        AppUtils.getScreenSize(context);
        itemSize = AppUtils.screenSize[0] / spanCount;
        mainHandler = new CancelableHandler(Looper.getMainLooper());
        this.selectionMode = selectionMode;
    }

    /**
     * Recomputes cell size and threshold but does not rebind or clear overThreshold. Example: span
     * 3, screen 1080 and spaceWidth 8 give 1080/3 − 16 = 344 px and a threshold of 18. spanCount
     * must be non-zero.
     */
    public void setSpanCount(int spanCount, int spaceWidth) {
        this.spanCount = spanCount;
        // 计算每个列表项的基准大小
        itemSize = (AppUtils.screenSize[0] / spanCount) - spaceWidth * 2;

        asyncLoadThreshold = 2 * spanCount * spanCount;
    }
}
