/*
 * A background thread waits for the main service, then sets HelpTipsController.serviceStarted once
 * no media scan is running, which lets help tips begin. It polls the application every 200 ms
 * until the service exists. If a scan is in progress, it registers a scan listener that sets the
 * flag and unregisters itself when the scan finishes.
 */
package app.tips;

import android.util.Log;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.MainService;

import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;
import app.folders.ListChangeViewModel;

public class MainServiceWaiter extends Thread {

  public final HelpTipsController controller;

  public MainServiceWaiter(HelpTipsController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {

    MainService service = null;

    // Loops until the service is returned; an interrupt is swallowed and does not end the loop.
    while (service == null) {
      try {
        sleep(200);
      } catch (InterruptedException ignored) {
      }
      service = AlbumApplication.instance.getMainService(null, false);
    }

    Log.d("HelpTipsController", "main service started");

    controller.serviceStarted = !service.isScanRunning();

    if (!controller.serviceStarted) {
      final MainService mainService = service;
      service.addListener(new MainService.ScanListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onImageAdded(MediaItem item) {
        }

        @Override
        public void onImageChanged(MediaItem item) {
        }

        @Override
        public void onImageRemoved(MediaItem item) {
        }

        @Override
        public void onImageFavorited(MediaItem item) {
        }

        @Override
        public void onStoryAdded(MediaItem item) {
        }

        @Override
        public void onStoryChanged(MediaItem item, Label oldLabel) {
        }

        @Override
        public void onStoryRemoved(MediaItem item, Label oldLabel) {
        }

        @Override
        public void onScanFinished() {
          // onScanFinished is the only callback with a body; the others are empty.
          mainService.removeListener(this);
          controller.serviceStarted = true;
        }

        @Override
        public void onStateChanged() {
        }

        @Override
        public void onEvent(FolderType type, Object item, ListChangeViewModel.DataChange.ChangeType changeType) {
        }
      });
      // Rechecks after adding the listener, so a scan that ended between the first check and the
      // registration still sets the flag.
      if (!mainService.isScanRunning()) {
        controller.serviceStarted = true;
      }
    }
  }
}
