/*
 * Feeds a media list to the UI, either from a local list the view model owns or from the main
 * service's timeline, depending on service mode. Pinned images always come first, so every source
 * index is shifted by the pinned count through toListPosition before insert, remove or change
 * notifications go out. In service mode a scan listener is registered with the service, and
 * refresh-type events post the service's image list to imagesLiveData. removeImage can also take
 * an image out of the service's timeline, lookup maps, folders, faces and stories.
 */
package com.norvalin.tagalbum.ui.viewmodel;

import app.ads.AdUtils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import album.model.FolderType;
import album.model.Folder;
import album.model.Label;
import album.model.MediaItem;
import album.model.PersonFace;

import app.folders.ListChangeViewModel;
import app.util.AppUtils;

import com.norvalin.tagalbum.service.MainService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends ListChangeViewModel {
    private static final String TAG = "MainViewModel";
    /**
     * Posted with either the local list or the service's image list. postValue delivers the value
     * later on the main thread, so it can be called from any thread.
     */
    public final MutableLiveData<List<MediaItem>> imagesLiveData = new MutableLiveData<>();
    /**
     * Guarded by its own monitor wherever it is read or changed here.
     */
    public final List<MediaItem> localImages = new ArrayList<>();
    public final List<MediaItem> pinnedImages = new ArrayList<>();
    /**
     * Starts at 0 rather than null, because setHighlightDate unboxes the current value to compare
     * it.
     */
    public final MutableLiveData<Integer> highlightDateLiveData = new MutableLiveData<>(0);
    /**
     * Selects which source the position methods read. It is changed only through setServiceMode.
     */
    public boolean useService;

    public MainViewModel(boolean useService) {
        Log.d(TAG, "MainViewModel");
        setServiceMode(useService);
    }

    @Override
    public void onCleared() {
        Log.d(TAG, "onCleared");
        // The listener is removed from the service even when the model is in local mode.
        AppUtils.getMainService().removeListener(serviceListener);
    }

    public final MainService.ScanListener serviceListener = new MainService.ScanListener() {
        @Override
        public void onImageAdded(@NonNull MediaItem item) {
            // The item's faceState is used as the source index here, offset by the pinned count.
            notifyInserted(toListPosition(item.faceState), 1);
        }

        @Override
        public void onImageRemoved(MediaItem item) {
            // Removal and change events use the same faceState-to-position mapping as
            // onImageAdded.
            Log.d(TAG, AdUtils.newBuilder("onDelImage: ").append(item.path).toString());
            notifyRemoved(toListPosition(item.faceState), 1);
        }

        @Override
        public void onImageFavorited(MediaItem item) {}

        @Override
        public void onImageChanged(@NonNull MediaItem img) {
            notifyChanged(toListPosition(img.faceState), 1);
        }

        @Override
        public void onStoryAdded(@NonNull MediaItem img) {
        }

        @Override
        public void onStoryRemoved(@NonNull MediaItem img, Label story) {
        }

        @Override
        public void onStoryChanged(@NonNull MediaItem img, Label story) {}

        @Override
        public void onEvent(FolderType type, Object data, DataChange.ChangeType reason) {}

        @Override
        public void onRefresh() {
            // All three refresh-type events do the same thing: cancelScheduled, then a fresh post
            // of the service's whole image list.
            cancelScheduled();
            imagesLiveData.postValue(AppUtils.getMainService().getImages());
        }

        @Override
        public void onScanFinished() {
            cancelScheduled();
            imagesLiveData.postValue(AppUtils.getMainService().getImages());
        }

        @Override
        public void onStateChanged() {
            cancelScheduled();
            imagesLiveData.postValue(AppUtils.getMainService().getImages());
        }
    };

    public int getItemCount() {
        // The total is the pinned count plus the active source's size, for example 2 pinned and 10
        // timeline items give 12.
        int cnt = pinnedImages.size();
        if (useService) {
            return cnt + AppUtils.getMainService().timeline.size();
        } else {
            synchronized (localImages) {
                cnt += localImages.size();
            }
            return cnt;
        }
    }

    public int getSourceCount() {
        if (useService) {
            return AppUtils.getMainService().timeline.size();
        } else {
            synchronized (localImages) {
                return localImages.size();
            }
        }
    }

    /**
     * Positions below the pinned count return pinned images, and the rest are shifted down. With 2
     * pinned images, position 5 reads source index 3. A negative or out-of-range position returns
     * null.
     */
    public MediaItem getImage(int index) {
        if (index < 0) return null;
        synchronized (pinnedImages) {
            if (index < pinnedImages.size()) {
                return pinnedImages.get(index);
            }
            index -= pinnedImages.size();
        }
        if (useService) {
            MainService service = AppUtils.getMainService();
            MediaItem mediaItem = null;
            synchronized (service.timeline) {
                if (index >= 0 && index < service.timeline.size()) {
                    mediaItem = service.timeline.get(index);
                    // In service mode the item's faceState is set to its timeline index as it is
                    // read, which is the index the listener later shifts back to a list position.
                    mediaItem.faceState = index;
                }
            }
            return mediaItem;
        } else {
            synchronized (localImages) {
                if (index >= 0 && index < localImages.size()) {
                    return localImages.get(index);
                }
            }
            return null;
        }
    }

    public void insertImage(int index, MediaItem item, boolean notify) {
        // An index of -1 is treated as the front of the list.
        if (index == -1) {
            index = 0;
        }
        synchronized (localImages) {
            localImages.add(index, item);
        }
        if (notify) {
            notifyInserted(toListPosition(index), 1);
        }
    }

    public void addLocalImage(MediaItem item) {
        synchronized (localImages) {
            localImages.add(0, item);
        }
        // Always inserts at the front and always notifies, at position 0 shifted by the pinned
        // count.
        notifyInserted(toListPosition(0), 1);
    }

    /**
     * The image is matched by identity, not equality, and only its first occurrence is removed.
     */
    public void removeImage(MediaItem image, boolean alsoRemoveFromService) {
        // The local list is only searched in local mode. The service step below depends solely on
        // alsoRemoveFromService, whatever the mode.
        if (!useService) {
            synchronized (localImages) {
                for (int i = 0; i < localImages.size(); i++) {
                    if (localImages.get(i) == image) {
                        localImages.remove(i);
                        notifyRemoved(toListPosition(i), 1);
                        break;
                    }
                }
            }
        }
        if (alsoRemoveFromService) {
            MainService service = AppUtils.getMainService();
            synchronized (service.timeline) {
                for (int i = 0; i < service.timeline.size(); i++) {
                    MediaItem item = service.timeline.get(i);
                    // Each item visited gets its current index written to faceState. Once the
                    // match is removed, reindexFrom handles the items after it.
                    item.faceState = i;
                    if (item == image) {
                        service.timeline.remove(i);
                        service.reindexFrom(i);
                        service.updateNeighborFlag(image);
                        service.imagesById.remove(image.mediaId);
                        service.imagesByHash.remove(Integer.valueOf(image.width));
                        if (!TextUtils.isEmpty(image.mimeType)) {
                            service.imagesByMd5.remove(image.mimeType);
                        }
                        // The image is marked locked and the removal is announced only after it
                        // has left the timeline and the service's lookup maps.
                        image.locked = true;
                        service.notifyImageRemoved(image);
                        break;
                    }
                }
            }
            // remove from folders
            if (image.tagIds != null) {
                for (Integer id : image.tagIds) {
                    Folder folder = service.getAlbumById(id);
                    if (folder != null) {
                        folder.items.remove(image);
                        folder.lastModified = AppUtils.currentTimeSeconds();
                    }
                }
            }
            if (image.personIds != null) {
                for (Integer id : image.personIds) {
                    Folder folder = service.getTagById(id);
                    if (folder != null) {
                        folder.items.remove(image);
                        folder.lastModified = AppUtils.currentTimeSeconds();
                    }
                }
            }
            // A countryId of 0 means no folder is looked up. The city, location and folder lookups
            // below run regardless, and a null result is skipped.
            if (image.countryId != 0) {
                Folder folder = service.getCountryById(image.countryId);
                if (folder != null) {
                    folder.items.remove(image);
                    folder.lastModified = AppUtils.currentTimeSeconds();
                }
            }
            {
                Folder folder = service.getCityById(image.cityId);
                if (folder != null) {
                    folder.items.remove(image);
                    folder.lastModified = AppUtils.currentTimeSeconds();
                }
            }
            {
                // The district and spot lookups use levels 3 and 4 of getLocationById.
                Folder folder = service.getLocationById(image.districtId, 3);
                if (folder != null) {
                    folder.items.remove(image);
                    folder.lastModified = AppUtils.currentTimeSeconds();
                }
            }
            {
                Folder folder = service.getLocationById(image.spotId, 4);
                if (folder != null) {
                    folder.items.remove(image);
                    folder.lastModified = AppUtils.currentTimeSeconds();
                }
            }
            {
                Folder folder = service.getFolderById(image.videoHeight);
                if (folder != null) {
                    folder.items.remove(image);
                    folder.lastModified = AppUtils.currentTimeSeconds();
                }
            }
            if (image.faces != null) {
                // Each face's person folder also loses the image and gets a new modification time.
                for (PersonFace face : image.faces) {
                    face.person.items.remove(image);
                    face.person.lastModified = AppUtils.currentTimeSeconds();
                }
            }
            // remove stories
            synchronized (service.stories) {
                // The first story in each list whose index equals the image's mediaId is removed,
                // each list under its own lock.
                for (int i = 0; i < service.stories.size(); i++) {
                    if (service.stories.get(i).index == image.mediaId) {
                        service.stories.remove(i);
                        break;
                    }
                }
            }
            synchronized (service.pendingStories) {
                for (int i=0; i<service.pendingStories.size(); i++) {
                    if (service.pendingStories.get(i).index == image.mediaId) {

                        service.pendingStories.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The local list is cleared in place and the same list object is posted. Pinned images are
     * cleared only when asked, and without any list notification.
     */
    public void clearImages(boolean alsoClearPinnedImages) {
        synchronized (localImages) {
            localImages.clear();
        }
        imagesLiveData.postValue(localImages);
        if (alsoClearPinnedImages && pinnedImages != null) {
            synchronized (pinnedImages) {
                pinnedImages.clear();
            }
        }
    }

    /**
     * Maps a source index to an adapter position by adding the pinned count, so with 3 pinned
     * images index 0 becomes position 3.
     */
    public final int toListPosition(int index) {
        if (pinnedImages != null) {
            index += pinnedImages.size();
        }
        return index;
    }

    public void setHighlightDate(int date) {
        // Nothing is logged or posted when the date is already current. setValue is used rather
        // than postValue, so this must run on the main thread.
        if (highlightDateLiveData.getValue() != date) {
            AdUtils.logDebug("set highlight date to: ", date, TAG);
            highlightDateLiveData.setValue(date);
        }
    }

    public void setServiceMode(boolean useService) {
        // The previous mode decides whether the listener has to be unregistered. When the
        // constructor calls this, the field is still false, so starting in local mode removes
        // nothing.
        boolean wasServiceMode = this.useService;
        this.useService = useService;
        if (useService) {
            MainService service = AppUtils.getMainService();
            service.addListener(serviceListener);
            imagesLiveData.postValue(service.getImages());
        } else {
            if (wasServiceMode) {
                AppUtils.getMainService().removeListener(serviceListener);
            }
            imagesLiveData.postValue(localImages);
        }
    }

    public static class ModeViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final boolean useService;

        public ModeViewModelFactory(boolean useService) {
            this.useService = useService;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Looks up a constructor taking one boolean by reflection and passes it the stored
            // mode. Any lookup or call failure is logged and rethrown as a RuntimeException.
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor(boolean.class);
                return constructor.newInstance(useService);
            } catch (NoSuchMethodException | InstantiationException | InvocationTargetException
                    | IllegalAccessException e) {
                Log.e(TAG, e.toString());
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }
}
