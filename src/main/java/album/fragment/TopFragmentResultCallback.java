/*
 * Serves the image viewer's top fragment both as the album chooser's listener and as an activity
 * result callback, refreshing only the part of the fragment that the change touches.
 */
package album.fragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.dialog.AddToAlbumDialog;
import app.util.AppUtils;
import album.model.EventFolder;
import com.norvalin.tagalbum.AppSettings;

public final class TopFragmentResultCallback implements ActivityResultCallback, AddToAlbumDialog.OnEventChosenListener {
    public final ImageViewTopFragment fragment;

    public TopFragmentResultCallback(ImageViewTopFragment topFragment) {
        this.fragment = topFragment;
    }

    @Override // app.dialog.AddToAlbumDialog.OnEventChosenListener
    public void onEventChosen(EventFolder eventFolder, boolean selected) {
        ImageViewTopFragment imageViewTopFragment = this.fragment;
        imageViewTopFragment.item.addTagId(eventFolder.folderId);
        if (imageViewTopFragment.item.tagIds.size() == 1) {
            imageViewTopFragment.refreshAlbumList();
        } else {
            imageViewTopFragment.addAlbumWidget(eventFolder);
        }
        AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
        if (eventFolder == AppUtils.getMainService().favoriteAlbum) {
            imageViewTopFragment.item.setSelected(true);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object activityResult) {
        ImageViewTopFragment imageViewTopFragment = this.fragment;
        ActivityResult result = (ActivityResult) activityResult;
        // The result itself is not read. The fragment's selectedFolderType ordinal picks the
        // refresh: 1 the albums, 2 the tag chips, 3 the person tags, and any other value nothing.
        int ordinal = imageViewTopFragment.selectedFolderType.ordinal();
        if (ordinal == 1) {
            imageViewTopFragment.refreshAlbumList();
        } else if (ordinal == 2) {
            imageViewTopFragment.refreshTagChips();
        } else if (ordinal == 3) {
            imageViewTopFragment.refreshPersonTags();
        }
    }
}
