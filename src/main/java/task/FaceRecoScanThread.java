/*
 * Background scan that queues a face recognition task for each image newer than the last automatic
 * run, and records the current time in seconds as the new run time in app settings.
 */
package task;

import app.util.AppUtils;

import album.model.MediaItem;

import com.norvalin.tagalbum.AppSettings;

import event.EventBus;

import java.util.List;

public class FaceRecoScanThread extends Thread {
    @Override
    public void run() {
        // With no known persons there is nothing to match faces against, so only the timestamp is
        // advanced.
        if (AppUtils.getMainService().persons.size() == 0) {
            AppSettings.getInstance().editor
                    .putLong("lastAutoFaceRecoTime", AppUtils.currentTimeSeconds())
                    .commit();
        } else {
            long lastFaceRecoTime = AppSettings.getInstance().preferences
                    .getLong("lastAutoFaceRecoTime", 0);

            List<MediaItem> images = AppUtils.getMainService().getImages();
            boolean first = true;

            synchronized (images) {
                for (MediaItem image : images) {
                    // The timestamp is written once, before the first image is looked at, and only
                    // when the image list is not empty.
                    if (first) {
                        AppSettings.getInstance().editor
                                .putLong("lastAutoFaceRecoTime", AppUtils.currentTimeSeconds())
                                .commit();
                        first = false;
                    }

                    // Scanning stops at the first image, in list order, that already has faces, so
                    // no image after it is queued.
                    if (!AppUtils.isListEmpty(image.faces)) {
                        break;
                    }

                    if (image.size >= lastFaceRecoTime) {
                        EventBus.getInstance().post(new FaceRecognizeTask(image));
                    }
                }
            }
        }
    }
}
