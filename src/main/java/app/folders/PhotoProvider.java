package app.folders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;
import app.util.AppUtils;

import com.norvalin.tagalbum.service.MainService;

/**
 * The images that have stories, the story most recently written first. The list follows the
 * service: it is rebuilt whenever a story is added, changed or removed, or the service reloads, and
 * each rebuild is announced through liveData as a whole-list change.
 */
public class PhotoProvider extends ListChangeViewModel {
    public List<MediaItem> items = new ArrayList<>();

    public final MainService.ScanListener serviceListener = new MainService.ScanListener() {
        @Override
        public void onImageAdded(MediaItem image) {
        }

        @Override
        public void onStateChanged() {
            reload();
        }

        @Override
        public void onEvent(FolderType type, Object data, DataChange.ChangeType action) {
        }

        @Override
        public void onImageFavorited(MediaItem image) {
            // Sent when the image's last story is gone.
            reload();
        }

        @Override
        public void onStoryAdded(MediaItem image) {
            reload();
        }

        @Override
        public void onScanFinished() {
            reload();
        }

        @Override
        public void onStoryRemoved(MediaItem image, Label story) {
            reload();
        }

        @Override
        public void onRefresh() {
            reload();
        }

        @Override
        public void onImageChanged(MediaItem image) {
        }

        @Override
        public void onImageRemoved(MediaItem image) {
            reload();
        }

        @Override
        public void onStoryChanged(MediaItem image, Label story) {
            reload();
        }
    };

    public PhotoProvider() {
        AppUtils.getMainService().addListener(serviceListener);
        reload();
    }

    @Override
    public void onCleared() {
        AppUtils.getMainService().removeListener(serviceListener);
    }

    /** Rebuilds the list from the service's stories (one entry per image, index = image id). */
    public final void reload() {
        MainService service = AppUtils.getMainService();
        List<Label> stories;
        synchronized (service.stories) {
            stories = new ArrayList<>(service.stories);
        }
        Collections.sort(stories, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        List<MediaItem> list = new ArrayList<>(stories.size());
        for (Label story : stories) {
            MediaItem image = service.getImageById(story.index);
            if (image != null) {
                list.add(image);
            }
        }
        synchronized (this) {
            items = list;
        }
        notifyChanged(-1, 0);
    }

    public synchronized MediaItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public synchronized int getItemCount() {
        return items.size();
    }
}
