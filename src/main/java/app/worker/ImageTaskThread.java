/*
 * Runs FaceUtils.detectFromFile for one image on a separate thread, passing the given PersonFace
 * as the callback; detection begins when the thread is started.
 */
package app.worker;

import com.norvalin.tagalbum.service.MainService;

import album.model.MediaItem;
import album.model.PersonFace;

import app.util.FaceUtils;

public class ImageTaskThread extends Thread {

    public final MediaItem image;

    public final PersonFace callback;

    public ImageTaskThread(MainService service, MediaItem image, PersonFace callback) {
        this.image = image;
        this.callback = callback;
    }

    @Override
    public void run() {
        FaceUtils.detectFromFile(image, callback);
    }
}
