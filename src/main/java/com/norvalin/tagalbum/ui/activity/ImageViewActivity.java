/*
 * Shows photos full screen in a ViewPager, either one image or a list framed by a "no more
 * picture" hint page at each end. A small ring cache of decoded bitmaps (imageCache, with the
 * current page in slot cacheIndex) follows the pages around currentPosition. prepareCache fills
 * the ring around a start page, and showPage shifts it one slot per page turn and prefetches the
 * far edge. LoadImageTask decodes files on a thread pool, and applyDecodedBitmap stores each
 * result and pushes it into the page view tagged with that image. A delete opens an undo popup for
 * five seconds: undo puts the image back into the main service's folders, stories and lookups,
 * while the timeout or onDestroy deletes the file. The activity also writes rotations made in the
 * view to EXIF and the database, runs text recognition three ways, and may show an interstitial ad
 * within time and point limits.
 */
package com.norvalin.tagalbum.ui.activity;

import app.tips.AdsController;
import app.async.ActionRunnable;
import app.async.ImageViewTask;
import app.async.DataChangeObserver;
import app.async.DispatchingObserver;
import app.async.ImageViewCallbacks;
import app.async.ImageViewTask;
import app.async.OcrFailureListener;
import app.async.OcrSuccessListener;
import app.async.OrientationListener;
import app.async.RotateBitmapTask;
import app.async.SelectionViewTask;
import app.callback.DeferredAction;
import common.CacheTypes;
import app.ads.DispatchRunnable;
import app.ads.BuilderArgument;
import app.crop.CropInfo;
import app.database.AlbumDatabaseHelper;
import app.dialog.LinkTextDialog;
import app.folders.ListChangeViewModel;
import album.fragment.ImageViewBottomBarFragment;
import album.fragment.ImageViewTopFragment;
import frame.FrameImage;
import gallery.ImageViewPagerAdapter;
import album.model.Folder;
import album.model.Label;
import album.model.MediaItem;
import album.model.PersonFace;
import ocr.OcrCallback;
import app.ocr.OcrErrorCode;
import app.ocr.OcrTask;
import options.RecognizerOptions;
import ocr.TextRecognitionProcessor;
import tasks.ResultCallback;
import text.TextResult;
import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.ImageUtils;
import app.util.ThumbnailFileUtils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.camera.core.impl.n_2;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.text.MLLocalTextSetting;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;
import com.tencent.cloud.api.ocr.v20181119.models.TextDetection;
import com.zh.pocket.ads.interstitial.InterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ImageViewActivity extends BaseAppCompatActivity
        implements View.OnClickListener, Handler.Callback, OcrCallback {
    private static final String TAG = "ImageViewActivity";
    /**
     * Handler message codes: MSG_HIDE_REVOKE is sent 5000 ms after showRevokePopup,
     * MSG_HIDE_RESTORE 1000 ms after an undo.
     */
    private static final int MSG_HIDE_REVOKE = 17;
    private static final int MSG_HIDE_RESTORE = 18;
    // the pager puts a "no more picture" page before the first image
    private static final int INITIAL_INDEX = 1;
    /**
     * Source of the image list; pager positions become its indexes by subtracting INITIAL_INDEX,
     * except in single-image mode.
     */
    public MainViewModel viewModel;

    public ImageViewPagerAdapter pagerAdapter = null;
    public ImageViewTopFragment topFragment;
    public ImageViewBottomBarFragment bottomFragment;

    public ViewPager viewPager = null;

    public boolean enabled = true;
    public OrientationEventListener orientationListener;
    public boolean autoRotateDisabled;

    /**
     * Pager position of the page last shown, not a list index; -1 until a page is shown.
     */
    public int currentPosition = -1;

    /**
     * Set as the tag of each page view by bindView to record what the view shows; bindPosition
     * reads it to skip rebinding, and applyDecodedBitmap reads it to find the view waiting for a
     * finished decode.
     */
    public static class ViewTag {
        public int type = 1;
        public MediaItem image;
        public Bitmap bitmap;

        public ViewTag(int type, MediaItem image, Bitmap bitmap) {
            this.type = type;
            this.image = image;
            this.bitmap = bitmap;
        }
    }

    /**
     * While true, leaving the current page posts a RotateBitmapTask for it and pressing back posts
     * an ActionRunnable; onPageSelected, onBackPressed and onImageDeleted clear it.
     */
    public boolean pageChangePending;

    /**
     * One slot of the bitmap ring. Type 1 holds a real image; the code stores type 2 with
     * firstImageHint, 3 with lastImageHint and 5 with notExistBitmap, and those carry no image.
     * position is the pager position the bitmap belongs to.
     */
    public static class CacheEntry {
        public int type = 1;
        public MediaItem image;
        public Bitmap bitmap;
        public int position;

        public CacheEntry(int type, Bitmap bitmap, int position) {
            this.type = type;
            this.bitmap = bitmap;
            this.position = position;
        }

        public CacheEntry(MediaItem image, Bitmap bitmap, int position) {
            this.image = image;
            this.bitmap = bitmap;
            this.position = position;
        }
    }

    /**
     * Number of ring slots: five by default, three when the constructor finds memory short;
     * cacheSize / 2 pages are cached on each side of the current one.
     */
    public int cacheSize = 5;
    /**
     * Ring indexed modulo cacheSize: slot cacheIndex holds the current page, and slot cacheIndex ±
     * k holds the page k positions away.
     */
    public final CacheEntry[] imageCache;
    /**
     * Slot of the current page; showPage moves this index one slot per page turn instead of moving
     * the bitmaps.
     */
    public int cacheIndex = 0;

    /**
     * Decodes in flight, keyed by mediaId; loadImage skips an image that already has an entry, and
     * LoadImageTask removes it when done, both under this map's lock.
     */
    public final Map<Integer, LoadImageTask> loadingTasks = new HashMap<>();
    /**
     * Text bitmaps shared by several slots and views, created lazily and recycled in onDestroy;
     * putCacheEntry and onImageDeleted skip recycling any of these four.
     */
    public Bitmap firstImageHint = null;
    public Bitmap lastImageHint = null;
    public Bitmap outOfMemoryBitmap = null;
    public Bitmap notExistBitmap = null;

    /**
     * Delivers the delayed MSG_ messages to handleMessage and runs the runnables posted by
     * onBackPressed and onPageSelected.
     */
    public final CancelableHandler handler = new CancelableHandler(this);
    public PopupWindow revokePopup;
    public PopupWindow menuPopup;
    /**
     * Image deleted last, held while the undo popup is up; undo re-inserts it, and the
     * MSG_HIDE_REVOKE timeout or onDestroy deletes its file.
     */
    public MediaItem revokedImage;
    /**
     * True for one second after an undo, so onImageListChanged ignores the list changes the
     * re-insert causes.
     */
    public boolean restoringImage;
    /**
     * Natural size of the revoke popup, measured once in showRevokePopup and used to place it.
     */
    public int popupWidth;
    public int popupHeight;

    /**
     * Checked at the end of applyRotationAsync's worker thread to close the activity once the
     * rotated image is saved.
     */
    public boolean finishAfterSave;
    /**
     * Registered only on API 30 and later; writeRequestLauncher receives the answer to
     * requestRotateWrite.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher;
    public ActivityResultLauncher<IntentSenderRequest> writeRequestLauncher;
    public InterstitialAD interstitialAd;

    /**
     * Rotation waiting for write access on API 30 and later; requestRotateWrite fills these before
     * launching the request.
     */
    public MediaItem pendingRotateImage;
    public boolean pendingRotateReverse;
    public int pendingRotateOrientation;

    /**
     * Set for the SINGLE_IMAGE action: one image, no hint pages and no top or bottom fragment, so
     * pager positions are list indexes.
     */
    public boolean singleImageMode;
    /**
     * Set from the SHOW_ALL_IMAGES action in onCreate; otherwise the pending item list is shown,
     * and onImageListChanged stops after notifying the adapter.
     */
    public boolean showAllImages = true;
    public boolean showingPlaceholder;
    /**
     * List size seen by onImageListChanged; the first call only records it, and later calls go on
     * only when the list has grown.
     */
    public int lastImageCount = 0;
    public int lastOrientation = 0;

    /**
     * Chooses the cache size from memory headroom before any view exists, since imageCache is
     * final and sized here.
     */
    public ImageViewActivity() {
        ActivityManager activityManager =
                (ActivityManager) AlbumApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        int[] screenSize = AppUtils.screenSize;
        // size in MB of one screen sized bitmap with 2 bytes per pixel
        float bitmapSize = (float) screenSize[0] * screenSize[1] * 2.0F / 1024.0F / 1024.0F;
        // Headroom in MB: getMemoryClass is in MB and getTotalPrivateDirty in kB, hence the
        // division by 1024.
        float freeMemory = activityManager.getMemoryClass() - memoryInfo.getTotalPrivateDirty() / 1024;
        float cacheMemory = bitmapSize * 5.0F;
        Log.d(TAG, "free memory: " + (freeMemory - cacheMemory));
        // Drops to three slots when the headroom left after five screen bitmaps is under a tenth
        // of the memory class. Example: a 1080 x 2340 screen gives about 4.8 MB per bitmap and
        // 24.1 MB for five; with a 128 MB class and 95 MB dirty, 128 - 95 - 24.1 = 8.9 < 12.8, so
        // cacheSize becomes 3.
        if (activityManager.getMemoryClass() - memoryInfo.getTotalPrivateDirty() / 1024.0F - cacheMemory
                < activityManager.getMemoryClass() * 0.1F) {
            Log.w(TAG, "WARNING! low memory, reduce cache count to 3!");
            cacheSize = 3;
        }
        imageCache = new CacheEntry[cacheSize];
        // Puts the current page in the middle slot, 2 of 0..4 or 1 of 0..2, leaving equal room for
        // neighbours on each side.
        cacheIndex = cacheSize / 2;
    }

    /**
     * Reattaches the adapter's click and long-click listeners to each existing page view, skipping
     * empty entries of the view array.
     */
    public static void bindViewListeners(ImageViewActivity activity) {
        ImageViewPagerAdapter pagerAdapter = activity.pagerAdapter;
        if (pagerAdapter != null) {
            for (SubsamplingScaleImageView pageView : pagerAdapter.pageViews) {
                if (pageView == null) continue;
                pageView.setOnClickListener(pagerAdapter.clickListener);
                pageView.setOnLongClickListener(pagerAdapter.longClickListener);
            }
        }
    }

    /**
     * Keeps the pager and cache in step when images are inserted into the full list while viewing.
     * It reads how far the current image moved from its faceState, which this code treats as its
     * list index, then either rebuilds the cache, rebinds the three pages around it, or rotates
     * the page-view array, and moves the pager so the same image stays on screen.
     */
    public final void onImageListChanged(List<MediaItem> images, ListChangeViewModel.DataChange dataChange) {
        Log.d(TAG, "image list changed");

        // A revoke re-insert triggers this too; restoringImage turns that call into a no-op.
        if (restoringImage) {
            Log.d(TAG, "recovering image, ignore");
            return;
        }
        pagerAdapter.notifyDataSetChanged();

        if (!showAllImages) {
            return;
        }
        // A first call only records the size; an unchanged or shrinking list stops here.
        if (images != null) {
            if (lastImageCount == 0) {
                lastImageCount = images.size();
                return;
            }
            if (lastImageCount >= images.size()) {
                return;
            }
            lastImageCount = images.size();
        }
        if (dataChange != null &&
                dataChange.type != ListChangeViewModel.DataChange.ChangeType.INSERT) {
            Log.d(TAG, "only care about insert. current type: " + dataChange.type);
            return;
        }
        ViewTag viewTag = (ViewTag) pagerAdapter.getPageView(currentPosition).getTag();
        if (viewTag == null) return;
        MediaItem current = viewTag.image;
        if (current == null) return;
        Log.d(TAG, "current image position:" + current.faceState + ","
                + "adapter position:" + (currentPosition - INITIAL_INDEX));

        // List index the current page had before the insert.
        int prevPosition = currentPosition - INITIAL_INDEX;
        //if the current image's position is less than the current position, the changed images will not affect the view pager
        if (current.faceState < prevPosition) return;

        // Shift of the current image. Example: current page at pager position 6 (index 5), two
        // images inserted before it, faceState now 7, so imageCount is 2.
        int imageCount = current.faceState - prevPosition;
        boolean insert = imageCount > 0;
        int position = -1;
        boolean needShow = false;

        // Compares how far each cached image moved, scanning slots from cacheIndex to the end of
        // the array; when two entries moved by different amounts, the insert fell inside the
        // cached window and the cache is rebuilt.
        int firstDelta = Integer.MAX_VALUE;
        for (int i = (cacheIndex - cacheSize + cacheSize) % cacheSize; i < cacheSize; i++) {
            CacheEntry entry = imageCache[i];
            if (entry == null || entry.image == null) continue;
            int entryPosition = entry.image.faceState;
            int delta = entryPosition - (entry.position - INITIAL_INDEX);
            if (firstDelta == Integer.MAX_VALUE) firstDelta = delta;
            else if (delta != firstDelta) {
                needShow = true;
                position = entryPosition;
                break;
            }
        }
        // With the current page within cacheSize / 2 of the list start, any insert before it also
        // forces a rebuild from position 0.
        if (!needShow && insert && currentPosition - INITIAL_INDEX < cacheSize / 2) {
            needShow = true;
            position = 0;
        }
        Log.d(TAG, "image inserted? position=" + position + ",count=" + imageCount + ",before=" +
                insert + ",affectCache=" + needShow + ",");
        // Renumbers each cached entry to its image's new pager position; the last-hint entry moves
        // to lastImageCount + 1, the page after the last image, while deleted images and entries
        // already in place keep theirs.
        if (insert || needShow) {
            for (CacheEntry entry : imageCache) {
                if (entry == null) continue;
                int newPosition;
                if (entry.type == 3) {
                    newPosition = lastImageCount + INITIAL_INDEX;
                } else {
                    MediaItem image = entry.image;
                    if (image == null) continue;
                    if (image.deleted) continue;
                    if (entry.position - INITIAL_INDEX == image.faceState) continue;
                    newPosition = image.faceState + INITIAL_INDEX;
                }
                entry.position = newPosition;
            }
            int newPosition = current.faceState + INITIAL_INDEX;
            currentPosition = newPosition;
            // A rebuild recentres cacheIndex and refills every slot around the new position
            // through prepareCache.
            if (needShow) {
                currentPosition = -1;
                cacheIndex = cacheSize / 2;
                Log.d(TAG, "prepare cache: " + newPosition);
                prepareCache(newPosition);
                currentPosition = newPosition;
            } else if (imageCount == 1) {
                for (int i = -1; i <= 1; i++) {
                    int position2 = current.faceState + INITIAL_INDEX + i;
                    SubsamplingScaleImageView pageView = pagerAdapter.getPageView(position2);
                    CacheEntry entry = findCacheEntry(1, getImageAt(position2), position2);
                    if (entry != null)
                        bindView(pageView, 1, entry.image, entry.bitmap);
                }
            } else {
                // For larger shifts the page views are rotated in their ring by imageCount modulo
                // its length, so each view lands at the index its image's new position maps to.
                // Example: with 4 views and imageCount 6, offset is 2, and the view at index 1
                // moves to index 3.
                SubsamplingScaleImageView[] pageViews = pagerAdapter.pageViews;

                int offset = imageCount % pageViews.length;
                if (offset != 0) {
                    SubsamplingScaleImageView[] newViews = new SubsamplingScaleImageView[pageViews.length];
                    System.arraycopy(pageViews, 0, newViews, 0, pageViews.length);

                    for (int i = 0; i < pagerAdapter.pageViews.length; i++) {
                        pagerAdapter.pageViews[i] = newViews[(
                                i - offset + pagerAdapter.pageViews.length)
                                % pagerAdapter.pageViews.length];
                    }
                }
            }
            // Jumps the pager to the current image's new position so the picture on screen does
            // not change.
            if (insert) {
                Log.d(TAG, "set view pager item: " + currentPosition);
                viewPager.setPageTransformer(false, new ImageViewCallbacks(this));
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }

    /**
     * Fills the whole ring around pager position position, with that page in slot cacheIndex. The
     * two adjacent pages are bound at once through bindPosition; farther ones only start a
     * background decode. Each direction stops at the first position where getImageAt returns null
     * and stores the matching hint bitmap there. Example with five slots, cacheIndex 2 and
     * position 1: slot 1 gets the first-image hint for position 0, slot 3 is bound to position 2,
     * slot 4 loads position 3.
     */
    public final void prepareCache(int position) {
        currentPosition = position;
        int index = cacheIndex;

        int adapterPosition = singleImageMode ? position : (position - INITIAL_INDEX);
        MediaItem image = viewModel.getImage(adapterPosition);
        // Needs topFragment and bottomFragment, which onCreate creates only outside single-image
        // mode.
        topFragment.showImageInfo(image);
        bottomFragment.setImage(image);
        bindPosition(position, index, 1);

        SubsamplingScaleImageView pageView = null;

        // Walks backwards: slot i and pager position pos step down together until slot 0 or a page
        // without an image.
        int startPosition = position - 1;
        for (int i = index - 1, pos = startPosition; i >= 0; ) {
            boolean first = (pos == startPosition);
            if (first) {
                pageView = pagerAdapter.getPageView(pos);
            }
            MediaItem item = getImageAt(pos);
            if (item != null) {
                if (first) {
                    bindPosition(pos, i, 1);
                } else {
                    loadImage(item, i, pos);
                }
                i--;
                pos--;
            } else {
                // "no picture" page, no need to cache more
                if (firstImageHint == null) {
                    firstImageHint = createHintBitmap(true);
                }
                putCacheEntry(2, null, firstImageHint, i, pos);

                if (first) {
                    // bind image directly since we are in UI thread now
                    bindView(pageView, 2, null, firstImageHint);
                }
                break;
            }
        }

        startPosition = position + 1;
        // The same walk forwards up to the last slot, ending on the last-image hint.
        for (int i = index + 1, pos = startPosition; i < cacheSize; ) {
            boolean first = (pos == startPosition);
            if (first) {
                pageView = pagerAdapter.getPageView(pos);
            }
            MediaItem item = getImageAt(pos);
            if (item != null) {
                if (first) {
                    bindPosition(pos, i, 1);
                } else {
                    loadImage(item, i, pos);
                }
                i++;
                pos++;
            } else {
                // "no picture" page, no need to cache more
                if (lastImageHint == null) {
                    lastImageHint = createHintBitmap(false);
                }
                putCacheEntry(3, null, lastImageHint, i, pos);

                if (first) {
                    // bind image directly since we are in UI thread now
                    bindView(pageView, 3, null, lastImageHint);
                }
                break;
            }
        }
    }

    /**
     * Shows pager position position in its page view, from the cache where possible. cacheIndex
     * may be out of range, as showPage passes cacheIndex - 1 and + 1, so it is wrapped first: -1
     * becomes cacheSize - 1. type matters only when the position has no image, selecting the hint
     * entry to look up.
     */
    public final void bindPosition(int position, int cacheIndex, int type) {
        if (cacheIndex < 0) cacheIndex += cacheSize;
        cacheIndex %= cacheSize;

        int adapterPosition = singleImageMode ? position :
                (position - INITIAL_INDEX);
        MediaItem image = viewModel.getImage(adapterPosition);
        SubsamplingScaleImageView[] pageViews =
                pagerAdapter.pageViews;
        // Page views form a ring as well: the array length is added before the modulo so that
        // position -1 maps to the last view.
        SubsamplingScaleImageView pageView =
                pageViews[(position + pageViews.length) % pageViews.length];
        ViewTag viewTag = (ViewTag) pageView.getTag();
        // Nothing to do when the view already shows this exact image object, or this hint type,
        // with a bitmap.
        if (viewTag != null &&
                ((image != null && viewTag.image == image) ||
                        (image == null && viewTag.type == type)) &&
                viewTag.bitmap != null) {
            Log.i(TAG, "image already bound, position=" + position);
            return;
        }
        // Looks up by image identity, or by hint type for an empty page, falling back to any entry
        // at this position; a miss binds with no bitmap, which shows the spinner for the current
        // page.
        CacheEntry entry = findCacheEntry(image == null ? type : 1, image, position);
        bindView(pageView, type, image,
                entry == null ? null : entry.bitmap);

        // Only real images start a decode; a missing hint bitmap leaves the page blank.
        if ((entry == null || entry.bitmap == null) && image != null) {
            loadImage(image, cacheIndex, position);
        }
    }

    /**
     * Binds content to one page view and records it in a new ViewTag, which applyDecodedBitmap
     * later uses to find this view. With no bitmap, setImage is not called, so the view keeps its
     * previous picture, and the progress view appears if the image is the current one.
     */
    public final void bindView(SubsamplingScaleImageView pageView, int type,
                               MediaItem image, Bitmap bitmap) {
        StringBuilder sb = new StringBuilder();
        if (image != null) {
            sb.append("bindImage: position=");
            // The logged position is faceState + 1, counting from one.
            sb.append(image.faceState + 1);
        } else {
            sb.append("bindImage: type=");
            sb.append(CacheTypes.nameOf(type));
        }
        Log.d(TAG, sb.toString());

        pageView.setTag(new ViewTag(type, image, bitmap));
        if (bitmap != null) {
            pageView.setImage(ImageSource.cachedBitmap(bitmap));
        } else {
            if (getImageAt(currentPosition) == image) {
                showLoading(true);
            }
        }
        // Hint and placeholder pages cannot be zoomed; with a bitmap, the orientation switches to
        // EXIF, replacing any rotation set on the view before.
        pageView.setZoomEnabled(image != null);
        if (bitmap != null) {
            pageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        }
    }

    /**
     * Stores a bitmap in slot cacheIndex modulo cacheSize, reusing that slot's CacheEntry object
     * when there is one, and returns the entry. A negative cacheIndex is not wrapped here, unlike
     * in bindPosition.
     */
    public final CacheEntry putCacheEntry(int type, MediaItem image, Bitmap bitmap,
                                          int cacheIndex, int position) {
        cacheIndex %= cacheSize;

        CacheEntry entry = imageCache[cacheIndex];
        if (entry != null) {
            // The replaced bitmap is recycled unless it is one of the four shared text bitmaps or
            // belongs to the page on screen, whose view may still draw it.
            if (entry.bitmap != null &&
                    !entry.bitmap.equals(firstImageHint) &&
                    !entry.bitmap.equals(lastImageHint) &&
                    !entry.bitmap.equals(outOfMemoryBitmap) &&
                    !entry.bitmap.equals(notExistBitmap) &&
                    entry.position != currentPosition) {
                entry.bitmap.recycle();
                System.gc();
            }
            entry.type = type;
            entry.bitmap = bitmap;
            entry.image = image;
            entry.position = position;
        } else {
            if (image != null) {
                entry = new CacheEntry(image, bitmap, position);
            } else {
                entry = new CacheEntry(type, bitmap, position);
            }
            imageCache[cacheIndex] = entry;
        }
        return entry;
    }

    /**
     * Empties the slots and clears the tag of the page view at each entry's position, so
     * bindPosition no longer treats that view as bound. force also recycles the bitmaps; with
     * recycleOnly set too, entries holding a shared text bitmap are left in place. An already
     * recycled bitmap is simply dropped. onDestroy calls (false, true); the undo path calls (true,
     * false), which drops every entry without recycling anything.
     */
    public final void clearCache(boolean recycleOnly, boolean force) {
        for (int i = 0; i < imageCache.length; i++) {
            CacheEntry entry = imageCache[i];
            if (entry != null) {
                if (force) {
                    if (entry.bitmap != null && !entry.bitmap.isRecycled()) {
                        // hint bitmaps are shared, keep them when only recycling
                        if (!recycleOnly || (!entry.bitmap.equals(firstImageHint) &&
                                !entry.bitmap.equals(lastImageHint) &&
                                !entry.bitmap.equals(outOfMemoryBitmap) &&
                                !entry.bitmap.equals(notExistBitmap))) {
                            entry.bitmap.recycle();
                            pagerAdapter.getPageView(entry.position).setTag(null);
                            imageCache[i] = null;
                        }
                    } else {
                        pagerAdapter.getPageView(entry.position).setTag(null);
                        imageCache[i] = null;
                    }
                } else {
                    pagerAdapter.getPageView(entry.position).setTag(null);
                    imageCache[i] = null;
                }
            } else {
                imageCache[i] = null;
            }

        }
    }

    public final Bitmap createNotExistBitmap() {
        return createTextBitmap(R.string.image_may_not_exist, Paint.Align.CENTER);
    }

    /**
     * The first-image hint is right-aligned and the last-image hint left-aligned, so the text sits
     * against the edge that adjoins the neighbouring image page.
     */
    public final Bitmap createHintBitmap(boolean firstImage) {
        return createTextBitmap(firstImage ? R.string.first_image_hint : R.string.last_image_hint,
                firstImage ? Paint.Align.RIGHT : Paint.Align.LEFT);
    }

    /**
     * Draws one line of a string resource into a bitmap as wide as the screen and one text line
     * tall.
     */
    public final Bitmap createTextBitmap(int resId, Paint.Align alignment) {
        int[] screenSize = AppUtils.screenSize;
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(ContextCompat.getColor(this, R.color.no_more_picture_hint));
        textPaint.setTextSize(getResources().getDimension(R.dimen.no_more_picture_hint));
        textPaint.setAntiAlias(true);

        String text = getString(resId);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // The height is bottom - top of the font metrics, a full line including descent; RGB_565
        // has no alpha, so the area behind the text is black.
        Bitmap hintBitmap = Bitmap.createBitmap(screenSize[0], (int) (fontMetrics.bottom - fontMetrics.top),
                Bitmap.Config.RGB_565);

        textPaint.setTextAlign(alignment);
        // x is the anchor for the alignment: 0 for left, the screen width for right, half the
        // width for centre.
        float baseX = 0;
        if (alignment == Paint.Align.RIGHT) baseX = screenSize[0];
        else if (alignment == Paint.Align.CENTER) baseX = screenSize[0] / 2.0f;
        // top is negative, so a baseline at -top puts the tallest glyphs at the top edge. Example:
        // top -40 and bottom 10 give a 50 px tall bitmap with its baseline at 40.
        float baseY = -fontMetrics.top;

        Canvas canvas = new Canvas();
        canvas.setBitmap(hintBitmap);
        canvas.drawText(text, baseX, baseY, textPaint);
        return hintBitmap;
    }

    /**
     * Updates the pager after the current image was removed from the view model. If the list is
     * now empty, the current page shows the not-exist placeholder and the undo popup. Otherwise
     * the current bitmap is recycled and the entries of the following pages are moved back one
     * slot, so showPage can reuse them.
     */
    public final void onImageDeleted(MediaItem image) {
        int count = 0;
        pageChangePending = false;
        viewModel.removeImage(image, true);
        if (viewModel.getItemCount() == 0) {
            pagerAdapter.placeholderPending = true;
            topFragment.showImageInfo(null);
            bottomFragment.setImage(null);
            showingPlaceholder = true;
            if (notExistBitmap == null) {
                notExistBitmap = createNotExistBitmap();
            }
            putCacheEntry(5, null, notExistBitmap, cacheIndex, currentPosition);
            bindView(pagerAdapter.getPageView(currentPosition), 5, null, notExistBitmap);
            showRevokePopup();
            return;
        }
        // Shared text bitmaps are kept because other slots and views may still hold them.
        CacheEntry entry = findCacheEntry(1, image, currentPosition);
        if (entry != null) {
            Bitmap bitmap = entry.bitmap;
            if (bitmap != null && !bitmap.equals(firstImageHint) && !entry.bitmap.equals(lastImageHint)
                    && !entry.bitmap.equals(outOfMemoryBitmap) && !entry.bitmap.equals(notExistBitmap)) {
                entry.bitmap.recycle();
                System.gc();
            }
        }
        if (entry != null) {
            imageCache[cacheIndex] = null;
        }
        // move the cached following images one slot back
        int position = currentPosition;
        int index = cacheIndex;
        // After the removal, pager position currentPosition holds the image that followed the
        // deleted one. Each step puts the entry for the image now at position into slot index and
        // clears the next slot. It runs at most cacheSize / 2 steps, or until position reaches
        // getItemCount() + 2, one past the last-hint page.
        while (count < cacheSize / 2 && position != viewModel.getItemCount() + 2) {
            int slot = index % cacheSize;
            MediaItem item = getImageAt(position);
            CacheEntry next = findCacheEntry(item == null ? 3 : 1, item, position);
            imageCache[slot] = next;
            if (next == null) {
                break;
            }
            slot++;
            int nextSlot = slot % cacheSize;
            imageCache[nextSlot] = null;
            count++;
            position++;
            index = nextSlot;
        }
        // cacheIndex steps back here because showPage below is called as forward and advances it
        // again, leaving the current page in the same slot. Example: 2 becomes 1 here and 2 again
        // in showPage.
        int newIndex = cacheIndex - 1;
        cacheIndex = newIndex;
        if (newIndex < 0) {
            cacheIndex = newIndex + cacheSize;
        }
        pagerAdapter.notifyDataSetChanged();
        showPage(currentPosition, true);
    }

    /**
     * Handles clicks on views with ids 1000 and 1001 and on the undo button of the revoke popup.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == 1000) {
            dismissPopup();
        } else if (viewId == 1001) {
            // The view's tag carries a CropInfo whose source text is shown in a link dialog; a
            // view without one does nothing.
            CropInfo barcode = (CropInfo) view.getTag();
            if (barcode != null) {
                LinkTextDialog dialog = new LinkTextDialog(this);
                dialog.showLinkDialog(
                        getString(R.string.dialog_title_qrcode_result), barcode.source.getText());
            }
        } else if (viewId == R.id.revoke) {
            // The timeout is cancelled first, since MSG_HIDE_REVOKE would delete the file.
            handler.handler.removeMessages(MSG_HIDE_REVOKE);
            revokePopup.dismiss();
            MediaItem image = revokedImage;
            if (image != null) {
                revokedImage = null;
                // restoringImage stays set for 1000 ms so onImageListChanged ignores the list
                // updates that the re-insert causes.
                restoringImage = true;
                handler.sendEmptyMessageDelayed(MSG_HIDE_RESTORE, 1000);
                MainService service = AppUtils.getMainService();
                // Re-adds the image to each folder that the main service returns for its ids
                // (tagIds, personIds, country, city, location levels 3 and 4, videoHeight) and to
                // each face's person; ids with no folder are skipped.
                List<Integer> albumIds = image.tagIds;
                if (albumIds != null) {
                    for (Integer albumId : albumIds) {
                        Folder folder = service.getAlbumById(albumId);
                        if (folder != null) {
                            folder.addSorted(image, false);
                        }
                    }
                }
                List<Integer> tagIds = image.personIds;
                if (tagIds != null) {
                    for (Integer tagId : tagIds) {
                        Folder folder = service.getTagById(tagId);
                        if (folder != null) {
                            folder.addSorted(image, false);
                        }
                    }
                }
                Folder folder = service.getCountryById(image.countryId);
                if (folder != null) {
                    folder.addSorted(image, false);
                }
                folder = service.getCityById(image.cityId);
                if (folder != null) {
                    folder.addSorted(image, false);
                }
                folder = service.getLocationById(image.districtId, 3);
                if (folder != null) {
                    folder.addSorted(image, false);
                }
                folder = service.getLocationById(image.spotId, 4);
                if (folder != null) {
                    folder.addSorted(image, false);
                }
                folder = service.getFolderById(image.videoHeight);
                if (folder != null) {
                    folder.addSorted(image, false);
                }
                List<PersonFace> faces = image.faces;
                if (faces != null) {
                    for (PersonFace face : faces) {
                        folder = face.person;
                        folder.addSorted(image, false);
                    }
                }
                List<Label> labels = image.labels;
                if (labels != null) {
                    // The labels return to pendingStories, and a story keyed by mediaId with the
                    // newest label timestamp goes into stories, each list under its own lock.
                    synchronized (service.pendingStories) {
                        service.pendingStories.addAll(labels);
                    }
                    synchronized (service.stories) {
                        long maxTimestamp = 0;
                        for (Label label : labels) {
                            if (label.timestamp > maxTimestamp) {
                                maxTimestamp = label.timestamp;
                            }
                        }
                        Label label2 = new Label(image.mediaId, maxTimestamp);
                        Comparator<Label> comparator = new Label.IndexComparator(true);
                        // stories stays ordered by Label.IndexComparator: a negative search result
                        // gives the insert point -index - 1, so -4 inserts at index 3; a found
                        // story is neither added nor notified.
                        int index = Collections.binarySearch(service.stories, label2, comparator);
                        if (index < 0) {
                            service.stories.add(-index - 1, label2);
                            service.notifyStoryAdded(image);
                        }
                    }
                }
                // Under the timeline lock: recompute the index kept in faceState, insert into the
                // timeline, and restore the lookups keyed by mediaId, width and mimeType.
                synchronized (service.timeline) {
                    image.faceState = service.findInsertIndex(image);
                    service.insertImageSorted(image);
                    service.imagesById.put(image.mediaId, image);
                    service.imagesByHash.put(image.width, image);
                    if (!TextUtils.isEmpty(image.mimeType)) {
                        service.imagesByMd5.put(image.mimeType, image);
                    }
                }
                image.deleted = false;
                service.notifyImageAdded(image);

                // Outside full-list mode the view model's local list gets the image at sortIndex -
                // 1, the list index for pager position sortIndex.
                if (!showAllImages) {
                    viewModel.insertImage(image.sortIndex - INITIAL_INDEX, image, false);
                }
                pagerAdapter.notifyDataSetChanged();
                // Drops every cache entry without recycling, rebuilds the ring around the restored
                // image's pager position sortIndex, and jumps there without animation.
                clearCache(true, false);
                int position = image.sortIndex;
                currentPosition = -1;
                cacheIndex = cacheSize / 2;
                prepareCache(position);
                viewPager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * Reads the mode and start page from the intent, builds the view model and pager, and fills
     * the cache. Outside single-image mode it also sets up observers, orientation sensing, the
     * write-request launchers and an optional interstitial ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialized belongs to the base class; when it is false, nothing is set up, and
        // onDestroy skips its cleanup the same way.
        if (!initialized) return;

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int startPosition = 0;
        int imageId = 0;
        Intent intent = getIntent();
        if (intent != null) {
            singleImageMode = AppUtils.isSameText(getIntent().getAction(),
                    "com.norvalin.tagalbum.action.SINGLE_IMAGE");
            showAllImages = AppUtils.isSameText(getIntent().getAction(),
                    "com.norvalin.tagalbum.action.SHOW_ALL_IMAGES");
            startPosition = getIntent().getIntExtra("position", 0);
            if (!singleImageMode) {
                // + 1, because we put "no picture" at begin and end of the view pager
                startPosition++;
            }
            if (singleImageMode) {
                imageId = intent.getIntExtra("imageId", 0);
            }
        }
        viewModel = new ViewModelProvider(this,
                new MainViewModel.ModeViewModelFactory(showAllImages))
                .get(MainViewModel.class);
        // Single-image mode loads one image by id into the view model; the pending-list mode
        // copies AlbumApplication.pendingItems under the list's lock and posts it to the live
        // data.
        if (singleImageMode) {
            MediaItem image = AppUtils.getMainService().getImageById(imageId);
            viewModel.addLocalImage(image);
        } else if (!showAllImages) {
            List<MediaItem> localImages = AlbumApplication.instance.pendingItems;
            synchronized (viewModel.localImages) {
                viewModel.localImages.clear();
                viewModel.localImages.addAll(localImages);
            }
            viewModel.imagesLiveData.postValue(viewModel.localImages);
        }

        setContentView(R.layout.activity_image_view);
        // The info and bottom-bar fragments exist only in paged mode; commitNow attaches them
        // before prepareCache below calls into them.
        if (!singleImageMode) {
            topFragment = new ImageViewTopFragment(viewModel);
            bottomFragment = new ImageViewBottomBarFragment(viewModel);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.top_frame, topFragment);
            transaction.replace(R.id.bottom_frame, bottomFragment);
            transaction.commitNow();
        }

        AppUtils.getScreenSize(this);
        // LoadImageTask decodes at full size images whose two stored dimension values both fit
        // within the screen width.
        maxDecodeSize = AppUtils.screenSize[0];
        progressView = findViewById(R.id.progress);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ImageViewPagerAdapter(getApplicationContext(), viewModel, adapterListener,
                singleImageMode);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.image_view_pager_margin));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // prepareCache fills the ring before the pager moves to the start page. In single-image
        // mode currentPosition is still -1, so showPage(0, true) shows the only image.
        if (!singleImageMode) {
            prepareCache(startPosition);
            viewPager.setCurrentItem(startPosition);
        } else {
            if (currentPosition != 0) {
                showPage(0, currentPosition < 0);
            }
        }

        if (!singleImageMode) {
            viewModel.imagesLiveData.observe(this, new DispatchingObserver(this, 0));
            viewModel.liveData.observe(this, new DataChangeObserver(this, 0));

            orientationListener = new OrientationListener(this, this,
                    SensorManager.SENSOR_DELAY_NORMAL);
            // Orientation sensing is kept only where the device can detect it; otherwise the
            // listener is dropped, and each later use checks for null.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
                orientationListener = null;
            }
            MediaItem image = getImageAt(startPosition);
            // Auto-rotation starts off unless the start image's orientation value exceeds its
            // duration value, the same test that showPage and enableAutoRotate use.
            if (image.orientation < image.duration) {
                disableAutoRotate();
            }

            // The launchers exist only on API 30 and later, where requestRotateWrite asks
            // MediaStore for write access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                deleteRequestLauncher = registerForActivityResult(
                        new ActivityResultContracts.StartIntentSenderForResult(),
                        new ImageViewCallbacks(this));
                writeRequestLauncher = registerForActivityResult(
                        new ActivityResultContracts.StartIntentSenderForResult(),
                        new androidx.camera.camera2.internal.compat.workaround.b_2(this, 3));
            }
            String interAppId = null;
            // An interstitial is requested only when both ids are set, at least 3600 s have passed
            // since the last interstitial, and at least 600 s since the last splash ad.
            if (!TextUtils.isEmpty(AdsController.getInstance().getPocketAppId())) {
                AppSettings settings = AppSettings.getInstance();
                String interstitialId = settings.preferences.getString("pocketInterstitialId", "");
                if (!TextUtils.isEmpty(interstitialId)) {
                    long currentSecond = AppUtils.currentTimeSeconds();
                    if ((currentSecond - settings.preferences.getLong("lastIntersTime", 0L)) >= 3600
                            && (currentSecond - settings.preferences.getLong("lastSplashTime", 0L)) >= 600) {
                        if (BuilderArgument.getInstance()
.getPoints() != 0) {
                            // With points left, random is 0..100 and the ad is shown only for
                            // multiples of 5, 21 of 101 values or about 21%; otherwise one point
                            // is spent instead.
                            int random = (int) (Math.random() * 101);
                            if (random % 5 != 0) {
                                Log.d("AdsController", "don't show inters ads because of points");
                                BuilderArgument.getInstance()
.usePoints(1);
                            } else {
                                Log.d("AdsController", "show inters ads");
                                interAppId = interstitialId;
                            }
                        } else {
                            interAppId = interstitialId;
                        }
                    }
                }
            }
            // interstitialListener shows the ad as soon as it has loaded.
            if (!TextUtils.isEmpty(interAppId)) {
                interstitialAd = new InterstitialAD(this, interAppId);
                interstitialAd.setInterstitialADListener(interstitialListener);
                interstitialAd.load();
            }
        }
    }

    /**
     * Ends the undo window by deleting the revoked image's file, frees the shared text bitmaps,
     * cancels running decodes, recycles the cache and releases the ad and popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!initialized) return;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        MediaItem image = revokedImage;
        if (image != null) {
            revokedImage = null;
            AppUtils.getMainService().deleteImageFile(image);
        }
        if (firstImageHint != null && !firstImageHint.isRecycled()) {
            firstImageHint.recycle();
            firstImageHint = null;
        }
        if (lastImageHint != null && !lastImageHint.isRecycled()) {
            lastImageHint.recycle();
            lastImageHint = null;
        }
        if (outOfMemoryBitmap != null && !outOfMemoryBitmap.isRecycled()) {
            outOfMemoryBitmap.recycle();
            outOfMemoryBitmap = null;
        }
        if (notExistBitmap != null && !notExistBitmap.isRecycled()) {
            notExistBitmap.recycle();
            notExistBitmap = null;
        }
        // A cancelled AsyncTask does not reach onPostExecute, so no decode result is put into the
        // cache afterwards.
        Collection<LoadImageTask> tasks = loadingTasks.values();
        for (LoadImageTask task : tasks) {
            task.cancel(true);
        }
        // force without recycleOnly recycles every remaining bitmap; the shared ones were recycled
        // above, so their entries are just dropped.
        clearCache(false, true);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (revokePopup != null) {
            revokePopup.dismiss();
            revokePopup = null;
        }
        System.gc();
    }

    /**
     * Decodes one image file off the UI thread for cache slot cachePos and pager position
     * adapterPos.
     */
    public static class LoadImageTask extends AsyncTask<Nullable, Nullable, Bitmap> {
        /**
         * A weak reference keeps a queued or running decode from holding a closed activity in
         * memory; both methods check that it is still set.
         */
        public final WeakReference<ImageViewActivity> activityRef;
        public final MediaItem image;
        public final int cachePos;
        public final int adapterPos;

        public LoadImageTask(ImageViewActivity imageViewActivity,
                             MediaItem image, int cachePos, int adapterPos) {
            activityRef = new WeakReference<>(imageViewActivity);
            this.image = image;
            this.cachePos = cachePos;
            this.adapterPos = adapterPos;
        }

        @Override
        public Bitmap doInBackground(Nullable... params) {
            ImageViewActivity activity = activityRef.get();
            if (activity == null) return null;
            Bitmap bitmap;
            try {
                if (ThumbnailFileUtils.isFileExists(image.path)) {
                    int maxDecodeSize = activity.maxDecodeSize;
                    // When both the orientation and duration values are within maxDecodeSize, the
                    // file is decoded whole in the configured bitmap config; otherwise
                    // ImageUtils.decodeFileWithinLimits does it. Example: on a 1080 px screen,
                    // values of 1000 and 800 decode directly, while 4000 and 3000 do not.
                    if (image.orientation <= maxDecodeSize && image.duration <= maxDecodeSize) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = AppSettings.getInstance().bitmapConfig;
                        return BitmapFactory.decodeFile(image.path, options);
                    }
                    bitmap = ImageUtils.decodeFileWithinLimits(image.path);
                } else {
                    // A missing file yields the shared not-exist bitmap, created here on the
                    // worker thread if needed.
                    if (activity.notExistBitmap == null) {
                        activity.notExistBitmap = activity.createNotExistBitmap();
                    }
                    bitmap = activity.notExistBitmap;
                }
            } catch (OutOfMemoryError e) {
                if (activity.outOfMemoryBitmap == null) {
                    activity.outOfMemoryBitmap = activity.createTextBitmap(R.string.out_of_memory_hint,
                            Paint.Align.CENTER);
                }
                bitmap = activity.outOfMemoryBitmap;
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread: a live, uncancelled activity gets the bitmap through
         * applyDecodedBitmap; otherwise the bitmap is recycled.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            ImageViewActivity activity = activityRef.get();
            try {
                if (activity != null && !isCancelled()) {
                    applyDecodedBitmap(activity, bitmap, image, cachePos, adapterPos);
                } else if (bitmap != null) {
                    bitmap.recycle();
                    System.gc();
                }
            } finally {
                // Removal in finally lets loadImage start a new decode for this image later,
                // whatever happened above.
                if (activity != null) {
                    synchronized (activity.loadingTasks) {
                        activity.loadingTasks.remove(image.mediaId);
                    }
                }
            }
        }
    }

    /**
     * Closes the viewer, but finish waits 1000 ms when the top fragment consumes back, an open
     * menu popup is dismissed, or a pending page change is posted first. The return statements
     * still run the finally block, which does the finishing or the delayed posting.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        Runnable delayedTask = null;
        try {
            if (!singleImageMode) {
                if (topFragment.onBackPressed()) {
                    delayedTask = new ImageViewTask(this, 1);
                    return;
                }
                if (menuPopup != null && menuPopup.isShowing()) {
                    dismissPopup();
                    delayedTask = new androidx.camera.core.impl.j_2(this, 7);
                    return;
                }
            }
            if (pageChangePending) {
                pageChangePending = false;
                // still posted later if posting the pending change fails
                delayedTask = new ImageViewTask(this, 1);
                handler.handler.post(handler.enqueue(new ActionRunnable(this, 0)));
                delayedTask = new ImageViewTask(this, 2);
            }
        } finally {
            // Page listeners are cleared on every path, the delayed ones included.
            if (pagerAdapter != null) {
                pagerAdapter.clearListeners();
            }
            if (delayedTask == null) {
                finish();
            } else {
                handler.handler.postDelayed(handler.enqueue(delayedTask), 1000);
            }
        }
    }

    /**
     * Largest dimension value decoded at full size; onCreate sets it to the screen width.
     */
    public int maxDecodeSize = 0;

    /**
     * Starts a decode for item unless one is already running for its mediaId; in that case the
     * slot and position of the first request are kept.
     */
    public final void loadImage(MediaItem item, int cacheIndex, int position) {
        Log.d(TAG, "loadImage: cachePos=" + cacheIndex + ",adapterPos=" + position);

        synchronized (loadingTasks) {
            if (loadingTasks.containsKey(item.mediaId)) return;
        }

        LoadImageTask task = new LoadImageTask(this, item, cacheIndex,
                position);
        synchronized (loadingTasks) {
            loadingTasks.put(item.mediaId, task);
        }
        // THREAD_POOL_EXECUTOR lets several pages decode in parallel instead of one after another
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Nullable) null);
    }

    /**
     * Stores a decoded bitmap in its slot and puts it into the first page view whose tag holds the
     * same image object, hiding the spinner if that image is the current one. A null bitmap
     * changes nothing; if no view shows the image any more, the bitmap stays only in the cache.
     */
    public static void applyDecodedBitmap(ImageViewActivity activity, Bitmap bitmap, MediaItem image,
                                          int cachePos, int adapterPos) {
        if (bitmap == null) return;
        CacheEntry entry = activity.putCacheEntry(1, image, bitmap, cachePos, adapterPos);
        for (SubsamplingScaleImageView pageView : activity.pagerAdapter.pageViews) {
            ViewTag viewTag = (ViewTag) pageView.getTag();
            if (viewTag != null && viewTag.image == image) {
                pageView.setImage(ImageSource.cachedBitmap(entry.bitmap));
                viewTag.bitmap = entry.bitmap;
                if (activity.getImageAt(activity.currentPosition) == image) {
                    activity.showLoading(false);
                }
                break;
            }
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();

    /** The pager's page listener; RotateBitmapTask reaches the activity through it. */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
                public final ImageViewActivity activity = ImageViewActivity.this;

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           @Px int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "onPageSelected: " + position + ", mLastPosition=" + ImageViewActivity.this.currentPosition);
                    // When a change is pending and a different page is selected, a
                    // RotateBitmapTask is posted for the page being left, with its view
                    // orientation, before showPage moves on.
                    if (pageChangePending) {
                        int lastPosition = currentPosition;
                        if (position != lastPosition) {
                            int originOrientation = getCurrentOrientation();
                            handler.handler.post(handler.enqueue(new RotateBitmapTask(this,
                                    lastPosition, originOrientation)));
                        }
                    }
                    pageChangePending = false;
                    // The direction is taken from the previous position; showPage assumes a move
                    // of one page when it steps cacheIndex.
                    boolean forward = position > currentPosition;
                    if (position != currentPosition) showPage(position, forward);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

            }

    /**
     * Makes pager position position current after a move of one page. cacheIndex steps one slot in
     * the given direction, the page and its two neighbours are bound, and the slot now cacheSize /
     * 2 away is refilled with the page at the far edge.
     */
    public final void showPage(int position, boolean forward) {
        showingPlaceholder = false;
        currentPosition = position;
        if (forward) {
            cacheIndex = (cacheIndex + 1) % cacheSize;
        } else {
            cacheIndex--;
            if (cacheIndex < 0) cacheIndex += cacheSize;
        }
        // Landing on a hint page, 0 or the last, sends the pager back to the adjacent image; that
        // selection calls showPage again in the other direction, so cacheIndex returns to its
        // slot. Example: at position 1 with cacheIndex 2, swiping to 0 gives cacheIndex 1, and the
        // bounce to 1 is forward and gives 2 again.
        if (!singleImageMode) {
            int firstNPPosition = 0;
            if (position == firstNPPosition) {
                ViewPager pager = viewPager;
                pager.setCurrentItem(firstNPPosition + 1);
                return;
            } else if (position == pagerAdapter.getCount() - 1) {
                ViewPager pager = viewPager;
                pager.setCurrentItem(position - 1);
                return;
            }
        }
        SubsamplingScaleImageView[] pageViews =
                pagerAdapter.pageViews;
        SubsamplingScaleImageView pageView =
                pageViews[(position + pageViews.length) % pageViews.length];
        int adapterPosition = singleImageMode ? position :
                (position - INITIAL_INDEX);
        MediaItem image = viewModel.getImage(adapterPosition);
        // No image at this position: show the not-exist placeholder with auto-rotation off.
        if (image == null) {
            if (notExistBitmap == null) {
                notExistBitmap = createNotExistBitmap();
            }
            bindView(pageView, 5, null, notExistBitmap);
            showingPlaceholder = true;
            disableAutoRotate();
        } else {
            // Auto-rotation only when the image's orientation value exceeds its duration value.
            if (image.orientation > image.duration) {
                enableAutoRotate();
            } else {
                disableAutoRotate();
            }
            bindPosition(position, cacheIndex, 1);
        }
        // Single-image mode has no fragments and no far pages to prefetch.
        if (singleImageMode) return;

        topFragment.showImageInfo(image);
        bottomFragment.setImage(image);
        // Far-edge prefetch: forward refills slot cacheIndex + cacheSize / 2 with position +
        // cacheSize / 2, and backward mirrors it. Example with five slots: moving forward to
        // position 7 with cacheIndex now 3 refills slot 0, which held position 4, with position 9.
        int offset = cacheSize / 2;
        int cachePosition;
        int adapterPos = -1;
        if (forward) {
            cachePosition = (cacheIndex + offset) % cacheSize;
            adapterPos = position + offset;
        } else {
            cachePosition = cacheIndex - offset;
            if (cachePosition < 0) cachePosition += cacheSize;
            adapterPos = position - offset;
        }
        // Strictly inside the pager, the page gets a decode or, when getImageAt finds no image,
        // the placeholder; the two end positions get the first and last hint entries.
        if (adapterPos > 0 && adapterPos < pagerAdapter.getCount() - 1) {
            MediaItem item = getImageAt(adapterPos);
            if (item != null) {
                loadImage(item, cachePosition, adapterPos);
            } else {
                if (notExistBitmap == null) {
                    notExistBitmap = createNotExistBitmap();
                }
                putCacheEntry(5, null, notExistBitmap, cachePosition, adapterPos);
                showingPlaceholder = true;
            }
        } else if (adapterPos == 0) {
            if (firstImageHint == null) {
                firstImageHint = createHintBitmap(true);
            }
            putCacheEntry(2, null, firstImageHint, cachePosition, adapterPos);
        } else if (adapterPos == pagerAdapter.getCount() - 1) {
            if (lastImageHint == null) {
                lastImageHint = createHintBitmap(false);
            }
            putCacheEntry(3, null, lastImageHint, cachePosition, adapterPos);
        }
        // The neighbours are bound with hint types 2 and 3, which only count when they are the
        // hint pages.
        bindPosition(position - 1, cacheIndex - 1, 2);
        bindPosition(position + 1, cacheIndex + 1, 3);
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    /**
     * Writes the rotation applied in the view for pager position position into the file's EXIF
     * orientation, then updates the stored data. A view still on ORIENTATION_USE_EXIF has no
     * manual rotation, so nothing happens.
     */
    public final void fixExifOrientation(int position) {
        int adapterPosition = singleImageMode ? position :
                (position - INITIAL_INDEX);
        MediaItem image = viewModel.getImage(adapterPosition);
        SubsamplingScaleImageView[] pageViews =
                pagerAdapter.pageViews;
        SubsamplingScaleImageView pageView =
                pageViews[(position + pageViews.length) % pageViews.length];
        if (image == null || pageView == null) {
            return;
        }
        int orientation = pageView.getOrientation();
        if (orientation == SubsamplingScaleImageView.ORIENTATION_USE_EXIF) {
            return;
        }
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        // A 90 or 270 degree turn swaps the dimensions, which applyRotationAsync mirrors.
        boolean requestRotation = orientation == 90 || orientation == 270;

        try {
            ExifInterface exif = new ExifInterface(image.path);
            int originExifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Adds the file's EXIF rotation to the view's, modulo 360, and maps the sum back to an
            // EXIF value, with a sum of 0 giving ORIENTATION_NORMAL. Example: EXIF ROTATE_90 plus
            // a view turn of 180 gives 270, so ROTATE_270 is written.
            switch (originExifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation += 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation += 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation += 270;
                    break;
            }
            orientation %= 360;
            switch (orientation) {
                case 90:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
            }

            if (exifOrientation != originExifOrientation) {
                // On API 30 and later requestRotateWrite asks for write access and saves the
                // pending rotation; this call ends there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestRotateWrite(image, requestRotation, exifOrientation);
                    return;
                }
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(exifOrientation));
                exif.saveAttributes();
            }
            // Also runs when the EXIF value is unchanged, refreshing the hash, database row and
            // thumbnails.
            applyRotationAsync(requestRotation, image, exif);
        } catch (Exception e) {
            // Any failure, such as an unreadable file, only shows a toast.
            e.printStackTrace();
            Toast.makeText(this, R.string.save_image_rotation_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public ImageViewPagerAdapter.PageListener adapterListener = new ActivityPageListener();

    /** The pager's listener; the adapter reaches this activity through it (tap, long press). */
    public class ActivityPageListener implements ImageViewPagerAdapter.PageListener {
        public final ImageViewActivity activity = ImageViewActivity.this;
    }

    /** A tap on the photo hides or shows the info panel and the bottom bar. */
    public boolean fullScreen;

    /**
     * true hides the info panel and bottom bar; INVISIBLE keeps their layout space.
     */
    public void setFullScreen(boolean fullScreen) {
        setInfoVisible(!fullScreen);
    }


    public void setInfoVisible(boolean visible) {
        View imageInfo = findViewById(R.id.image_info);
        imageInfo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.bottom_bar).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the ad as soon as it loads. On exposure it records the time behind onCreate's 3600 s
     * gap, along with the general last-ad time.
     */
    public InterstitialADListener interstitialListener = new InterstitialADListener() {
        @Override
        public void onADLoaded() {
            Log.d(TAG, "onADLoaded");
            interstitialAd.showAD();
        }

        @Override
        public void onADExposure() {
            Log.d(TAG, "onADExposure");
            AppSettings settings = AppSettings.getInstance();
            long currentSecond = AppUtils.currentTimeSeconds();
            settings.editor.putLong("lastIntersTime", currentSecond).commit();
            settings.editor.putLong("lastAdTime", currentSecond);
            settings.editor.commit();
            settings.setLastAdTime(currentSecond);
        }

        @Override
        public void onADClicked() {
            Log.d(TAG, "onADClicked");
        }

        @Override
        public void onADClosed() {
            Log.d(TAG, "onADClosed");
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess");
        }

        @Override
        public void onFailed(ADError adError) {
            Log.d(TAG, "onFailed: " + adError);
        }
    };

    /**
     * Image at a pager position: in paged mode the list index is one less, because of the leading
     * hint page; in single-image mode it is the same number.
     */
    public final MediaItem getImageAt(int position) {
        int adapterPosition = singleImageMode ? position :
                (position - INITIAL_INDEX);
        MediaItem result = viewModel.getImage(adapterPosition);
        return result;
    }

    /**
     * Touches are swallowed while the progress view is visible. Otherwise the top fragment may
     * consume them first, unless a placeholder is showing, and exceptions from normal dispatch are
     * caught and reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (progressView.getVisibility() == View.VISIBLE) return true;
        if (!singleImageMode && !showingPlaceholder) {
            if (topFragment.handleTouchEvent(ev)) {
                return true;
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public View progressView;

    /**
     * Callable from any thread; off the main thread, the change is posted through
     * SelectionViewTask.
     */
    public void showLoading(boolean show) {
        if (AppUtils.isMainThread()) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            runOnUiThread(new SelectionViewTask(this, show, 0));
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            // End of the undo window: the popup closes and the revoked image's file is deleted for
            // good.
            case MSG_HIDE_REVOKE:
                if (revokePopup != null && revokePopup.isShowing()) {
                    revokePopup.dismiss();
                }
                if (revokedImage != null) {
                    MediaItem image = revokedImage;
                    revokedImage = null;
                    AppUtils.getMainService().deleteImageFile(image);
                }
                break;
            // End of the guard after an undo.
            case MSG_HIDE_RESTORE:
                restoringImage = false;
                break;
        }
        return false;
    }

    /**
     * Inflates the popup once and measures it unconstrained to get its natural size. It is then
     * shown centred horizontally, 100 px above the bottom bar, with its end scheduled after 5000
     * ms. Example: a 400 px wide popup on a 1080 px screen goes at x 340.
     */
    public final void showRevokePopup() {
        if (revokePopup == null) {
            View popupView = LayoutInflater.from(this).inflate(
                    R.layout.popup_delete_image_revoke, null);
            popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupWidth = popupView.getMeasuredWidth();
            popupHeight = popupView.getMeasuredHeight();
            View revokeView = popupView.findViewById(R.id.revoke);
            revokeView.setOnClickListener(this);

            revokePopup = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            revokePopup.setBackgroundDrawable(new BitmapDrawable());
        }
        View bottomBar = findViewById(R.id.bottom_frame);
        revokePopup.showAtLocation(viewPager, Gravity.NO_GRAVITY, (AppUtils.screenSize[0] - popupWidth) / 2,
                AppUtils.screenSize[1] - bottomBar.getHeight() - popupHeight - 100);
        handler.sendEmptyMessageDelayed(MSG_HIDE_REVOKE, 5000);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    /**
     * Stops sensor-driven rotation; autoRotateDisabled records that it is off.
     */
    public void disableAutoRotate() {
        Log.d(TAG, "disableAutoRotate");
        autoRotateDisabled = true;
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Turns the sensor back on only if it exists and the current image's orientation value exceeds
     * its duration value; otherwise nothing changes.
     */
    public void enableAutoRotate() {
        Log.d(TAG, "enableAutoRotate");
        if (orientationListener != null) {
            MediaItem image = getImageAt(currentPosition);
            if (image == null) return;
            if (image.orientation > image.duration) {
                autoRotateDisabled = false;
                orientationListener.enable();
            }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore all touches; ocrByTencent sets it while
     * recognition runs.
     */
    public final void setTouchDisabled(boolean disabled) {
        if (disabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Closing the menu popup restores auto-rotation and the info panels.
     */
    public final void dismissPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            enableAutoRotate();

            setInfoVisible(true);
        }
    }

    /**
     * Cached bitmap of the current page, or null when none is cached or it has been recycled.
     */
    public Bitmap getCurrentBitmap() {
        MediaItem image = getImageAt(currentPosition);
        CacheEntry entry = findCacheEntry(1, image, currentPosition);
        if (entry != null && entry.bitmap != null && !entry.bitmap.isRecycled()) {
            return entry.bitmap;
        }
        return null;
    }

    /**
     * Two passes: first an entry with the same image object, or with the same type when image is
     * null; then any entry at the pager position. Entries without a bitmap never match, and type
     * is ignored when an image is given.
     */
    public final CacheEntry findCacheEntry(int type, MediaItem image, int position) {
        for (CacheEntry entry : imageCache) {
            if (entry != null && entry.bitmap != null &&
                    ((image != null && entry.image == image) ||
                            (image == null && entry.type == type))) {
                return entry;
            }
        }
        for (CacheEntry entry : imageCache) {
            if (entry != null && entry.bitmap != null &&
                    entry.position == position) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Manual rotation of the current page view in degrees, or 0 when it follows EXIF or there is
     * no view.
     */
    public int getCurrentOrientation() {
        SubsamplingScaleImageView pageView = pagerAdapter.getPageView(currentPosition);
        int orientation = 0;
        if (pageView != null) {
            int originOrientation = pageView.getOrientation();
            if (originOrientation != SubsamplingScaleImageView.ORIENTATION_USE_EXIF) {
                orientation = originOrientation;
            }
        }
        return orientation;
    }

    /**
     * Zoom relative to the stored size: view scale times decoded width over the orientation value.
     * Example: an image with a value of 4000 decoded 1000 wide and shown at scale 1.08 gives 0.27.
     */
    public float getCurrentScale() {
        SubsamplingScaleImageView pageView = pagerAdapter.getPageView(currentPosition);
        MediaItem image = getImageAt(currentPosition);
        return pageView.getScale() * pageView.getSWidth() * 1.0f / image.orientation;
    }

    /**
     * Maps an offset in image pixels to screen pixels for a fit-centred image: a non-negative
     * xOffset is mapped on the x axis, otherwise yOffset on the y axis, and both negative give 0.
     */
    public final int computeOffset(int xOffset, int yOffset) {
        MediaItem image = getImageAt(currentPosition);
        int[] screenSize = AppUtils.screenSize;
        float screenRatio = screenSize[0] * 1.0f / screenSize[1];
        float imageRatio = image.orientation * 1.0f / image.duration;
        float scale;
        // The tighter axis sets the fit scale: height when the screen is relatively wider than the
        // image, width otherwise.
        if (screenRatio > imageRatio) {
            scale = screenSize[1] * 1.0f / image.duration;
        } else {
            scale = screenSize[0] * 1.0f / image.orientation;
        }
        int viewOffset;
        float offset;
        if (xOffset >= 0) {
            viewOffset = (screenSize[0] - ((int) (image.orientation * scale))) / 2;
            offset = xOffset;
        } else {
            if (yOffset < 0) {
                return 0;
            }
            viewOffset = (screenSize[1] - ((int) (image.duration * scale))) / 2;
            offset = yOffset;
        }
        // Example on a 1080 x 2340 screen with orientation value 4000 and duration value 3000:
        // scale is 0.27, and yOffset 1500 maps to 405 plus a centring margin of (2340 - 810) / 2 =
        // 765, giving 1170.
        return (int) (offset * scale + viewOffset);
    }

    /**
     * Recognises text in the current image's file with the local analyzer. It decodes the whole
     * file in RGB_565, shows an error toast if that fails, and otherwise hands the bitmap and
     * analyzer to the success and failure listeners.
     */
    public void ocrByHuawei() {
        Log.d(TAG, "ocrByHuawei");
        showLoading(true);
        MediaItem image = getImageAt(currentPosition);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(image.path, options);
        if (bitmap == null) {
            Log.d(TAG, "decode bitmap for ocr failed");
            showLoading(false);
            Toast.makeText(this, R.string.ocr_error_common, Toast.LENGTH_SHORT).show();
            return;
        }
        //Use customized parameter.
        MLLocalTextSetting setting = new MLLocalTextSetting.Factory()
                .setOCRMode(1)
                .setLanguage("zh")
                .create();
        MLTextAnalyzer analyzer = MLAnalyzerFactory.getInstance().getLocalTextAnalyzer(setting);
        analyzer.asyncAnalyseFrame(MLFrame.fromBitmap(bitmap))
                .addOnSuccessListener(new OcrSuccessListener(this, bitmap, analyzer, 0))
                .addOnFailureListener(new OcrFailureListener(this, bitmap, analyzer));
    }

    /**
     * Posts ImageViewTask to the UI thread, then joins the detected texts, one per line, for
     * DispatchRunnable; a null array posts nothing more.
     */
    @Override
    public void onOcrResult(MediaItem image, TextDetection[] detections) {
        runOnUiThread(new ImageViewTask(this, 0));
        if (detections != null) {
            StringBuilder builder = new StringBuilder();
            for (TextDetection detection : detections) {
                builder.append(detection.getDetectedText()).append('\n');
            }
            Log.d(TAG, builder.toString());
            runOnUiThread(new DispatchRunnable(this, builder, 6));
        }
    }

    @Override
    public void onOcrFailed(MediaItem image, OcrErrorCode errorCode, String message) {
        Log.e(TAG, "ocr failed, code=" + errorCode + ", message=" + message);
        // The error code is passed to the UI thread through DeferredAction.
        runOnUiThread(new DeferredAction(this, errorCode, 5));
    }

    /**
     * The first call clears the prompt flag, then shows a blocking consent dialog and stores the
     * answer as useTencentOCR, so the question is asked once; with no stored answer, the setting
     * defaults to true.
     */
    public void ocrByTencent() {
        Log.d(TAG, "ocrByTencent");
        if (AppSettings.getInstance().preferences.getBoolean("showTencentOcrPrompt", true)) {
            AppSettings.getInstance().editor.putBoolean("showTencentOcrPrompt", false).commit();
            String message = getResources().getString(R.string.tencent_ocr_prompt);
            boolean agreeTencent = AppUtils.showBlockingDialog(this, message);
            AppSettings.getInstance().editor.putBoolean("useTencentOCR", agreeTencent).commit();
        }
        if (AppSettings.getInstance().preferences.getBoolean("useTencentOCR", true)) {
            MediaItem image = getImageAt(currentPosition);
            showLoading(true);
            setTouchDisabled(true);
            // Touch is blocked and the spinner shown while OcrTask runs; it is given this activity
            // as its OcrCallback.
            new OcrTask(image, this).start();
        } else {
            Toast.makeText(this, R.string.disagree_tencent_agreement, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on-device recognition over the cached bitmap of the current page. The text appears in a
     * link dialog, a toast reports empty text, and a failure hides the spinner and posts an error.
     */
    public void ocrByMlKit() {
        Log.d(TAG, "ocrByMlKit");
        showLoading(true);
        TextRecognitionProcessor textRecognizerProcessor =
                new TextRecognitionProcessor(this,
                        new ResultCallback<TextResult>() {
                            @Override
                            public void onSuccess(@NonNull final TextResult textBlocks) {
                                showLoading(false);
                                if (!TextUtils.isEmpty(textBlocks.text)) {
                                    LinkTextDialog dialog = new LinkTextDialog(ImageViewActivity.this);
                                    dialog.showLinkDialog(
                                            getString(R.string.dialog_title_ocr_result), textBlocks.text);
                                } else {
                                    Toast.makeText(ImageViewActivity.this,
                                            R.string.ocr_error_image_no_text, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Exception e) {
                                e.printStackTrace();
                                showLoading(false);
                                runOnUiThread(new n_2(ImageViewActivity.this, 4));
                            }
                        }, new RecognizerOptions(null));
        Bitmap bitmap = getCurrentBitmap();
        long startMs = SystemClock.elapsedRealtime();
        FrameImage image = FrameImage.fromBitmap(bitmap, 0);
        textRecognizerProcessor.process(textRecognizerProcessor.textRecognizer.process(image), startMs);
    }

    /**
     * Saves the rotation in the pending fields and asks MediaStore for write access to the file's
     * content URI; writeRequestLauncher's callback receives the answer. A file with no content URI
     * only gets the failure toast.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public final void requestRotateWrite(MediaItem image, boolean reverse, int orientation) {
        Uri uri = ImageUtils.getImageContentUri(this, image.path);
        if (uri == null) {
            Toast.makeText(this, R.string.save_image_rotation_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingRotateImage = image;
        pendingRotateReverse = reverse;
        pendingRotateOrientation = orientation;
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        PendingIntent intent = MediaStore.createWriteRequest(getContentResolver(), uris);
        writeRequestLauncher.launch(new IntentSenderRequest.Builder(intent).build());
    }

    /**
     * Updates what depends on the rotated file: recomputes the hash and, for a 90 or 270 degree
     * turn, swaps the two dimension values. A worker thread then writes them to t_image_info,
     * updates face positions, regenerates thumbnails and notifies scan listeners.
     */
    public final void applyRotationAsync(boolean reverse, MediaItem image, ExifInterface exif) {
        // mimeType receives the file's new MD5, the value written to md5_hash below and used as
        // the imagesByMd5 key on undo.
        image.mimeType = ThumbnailFileUtils.getFileMd5(image.path);
        final boolean reverse2 = reverse;
        // The swap happens on the calling thread, so the in-memory image is updated before the
        // worker starts.
        if (reverse2) {
            int t = image.orientation;
            image.orientation = image.duration;
            image.duration = t;
        }
        new Thread() {
            @Override
            public void run() {
                if (reverse2) {
                    SQLiteOpenHelper helper = AlbumDatabaseHelper.getInstance();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("width", Integer.valueOf(image.orientation));
                        values.put("height", Integer.valueOf(image.duration));
                        values.put("md5_hash", image.mimeType);

                        helper.getWritableDatabase()
                                .update("t_image_info", values, "id=?",
                                        new String[]{Integer.toString(image.mediaId)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each face's stored position is rewritten for the rotated image.
                if (!AppUtils.isListEmpty(image.faces)) {
                    for (PersonFace face : image.faces) {
                        AlbumDatabaseHelper.getInstance().updatePersonPosition(image.mediaId, face.person.folderId,
                                face.rect);
                    }
                }
                // nameFormat takes one integer; files 1 to 4 are deleted before a new thumbnail is
                // generated, and an image without a nameFormat gets its thumbnail path stored.
                if (!TextUtils.isEmpty(image.nameFormat)) {
                    for (int i = 1; i <= 4; i++) {
                        String name = String.format(Locale.getDefault(), image.nameFormat, i);
                        ThumbnailFileUtils.deleteFile(name);
                    }
                }
                ThumbnailFileUtils.generateThumbnail(image, exif, AlbumApplication.currentColumn, false);
                if (TextUtils.isEmpty(image.nameFormat)) {
                    image.nameFormat = ThumbnailFileUtils.getThumbnailPath(image);
                    AlbumDatabaseHelper.getInstance().updateThumb(image);
                }
                MainService service = AppUtils.getMainService();
                List<MainService.ScanListener> listeners = service.getListenersCopy();
                for (MainService.ScanListener listener : listeners) {
                    listener.onImageChanged(image);
                }
                // finishAfterSave closes the activity from this worker thread once saving is done.
                if (finishAfterSave) {
                    finish();
                }
            }
        }.start();
    }

}
