/*
 * Waits on MainService for the end of a scan on behalf of MainActivity. Every other ScanListener
 * callback is implemented empty, so only onScanFinished has any effect.
 */
package app.async;

import androidx.appcompat.widget.a_2;

import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.MainActivity;

import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;
import app.folders.ListChangeViewModel;

public class MainServiceListener implements MainService.ScanListener {

    public final MainActivity activity;
    public final MainService service;

    public MainServiceListener(MainActivity activity, MainService service) {
        this.activity = activity;
        this.service = service;
    }

    @Override
    public void onImageFavorited(MediaItem item) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onEvent(FolderType type, Object value, ListChangeViewModel.DataChange.ChangeType changeType) {
    }

    @Override
    public void onImageRemoved(MediaItem item) {
    }

    @Override
    public void onImageChanged(MediaItem item) {
    }

    @Override
    public void onScanFinished() {
        // Unregistering first makes this a one-shot listener, so later scans do not repeat the
        // follow-up.
        service.removeListener(this);
        // runOnUiThread runs the a_2 task with tag 6 at once when already on the UI thread and
        // posts it otherwise. Either way, the follow-up runs on the main thread whatever thread
        // reported the end of the scan.
        activity.runOnUiThread(new a_2(this, 6));
    }

    @Override
    public void onStoryChanged(MediaItem object, Label state) {
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onImageAdded(MediaItem item) {
    }

    @Override
    public void onStoryAdded(MediaItem object) {
    }

    @Override
    public void onStoryRemoved(MediaItem object, Label state) {
    }
}
