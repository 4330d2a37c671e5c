/*
 * Detects faces in one image, crops a square region around each, and runs it through the
 * TensorFlow model to get an embedding. The face is attached to the nearest known person when that
 * distance is under 1. Matching reads mainService.persons, and attachments go through
 * mainService.attachPerson. Any exception abandons the rest of the image, and the elapsed time is
 * logged in every case.
 */
package task;

import app.util.AppUtils;
import app.util.FaceUtils;
import app.util.ImageUtils;
import app.util.TensorFlowUtils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.norvalin.tagalbum.service.MainService;

import album.model.MediaItem;
import album.model.PersonFace;
import album.model.PersonFolder;

import event.EventBus;

import java.util.List;

public class FaceRecognizeTask implements EventBus.Task {
    private static final String TAG = "FaceRecognizeTask";

    public final MediaItem image;

    public FaceRecognizeTask(MediaItem image) {
        this.image = image;
    }

    @Override
    public void doWork() {
        Log.d(TAG, "doWork");

        long t = System.currentTimeMillis();

        try {
            List<Rect> rects = FaceUtils.detectFaces(image.path);
            if (!AppUtils.isListEmpty(rects)) {
                MainService mainService = AppUtils.getMainService();

                Rect rect2;
                for (Rect rect1 : rects) {
                    // A copy is cropped so that rect1 keeps the detector's bounds for the stored
                    // face rectangle.
                    rect2 = new Rect(rect1);
                    float crop = Math.max(rect2.width(), rect2.height());
                    // The square side is the face's longer edge, capped by the smaller of the
                    // orientation and duration fields, which bound the x and y axes below.
                    crop = Math.min(crop, Math.min(image.orientation, image.duration));

                    float dw = (crop - rect2.width()) / 2.0f;
                    float dh = (crop - rect2.height()) / 2.0f;

                    // Example: a 100x60 face at left 200, top 300 gives crop 100, dw 0 and dh 20,
                    // so the region becomes left 200, top 280, right 300, bottom 380. Right and
                    // bottom are built from the already clamped left and top.
                    rect2.left = (int) Math.max(rect2.left - dw, 0);
                    rect2.top = (int) Math.max(rect2.top - dh, 0);
                    rect2.right = (int) Math.min(rect2.left + crop, image.orientation);
                    rect2.bottom = (int) Math.min(rect2.top + crop, image.duration);

                    Bitmap bitmap = ImageUtils.decodeRegionRotated(image.path, rect2);
                    if (bitmap != null) {
                        float[] recognized = TensorFlowUtils.recognize(TensorFlowUtils.toInputBuffer(bitmap));
                        if (recognized != null) {
                            // Starting at Float.MAX_VALUE means nearPerson stays null only when
                            // there are no persons, and then near is never below 1, so the name
                            // lookup below never sees null.
                            float near = Float.MAX_VALUE;
                            PersonFolder nearPerson = null;

                            for (PersonFolder person : mainService.persons) {
                                float t1 = person.nearestDistance(recognized);
                                if (t1 < near) {
                                    near = t1;
                                    nearPerson = person;
                                }
                            }

                            if (near < 1) {
                                Log.d(TAG, "found person: " + nearPerson.name);

                                // enlarge the face rect by 20% in each direction
                                float w = rect1.width();
                                float h = rect1.height();
                                float nw = w * 1.2f;
                                float nh = 1.2f * h;

                                // Example: a 100-pixel width gives nw 120, so left moves out by 10
                                // and right becomes left plus 120, clamped to the orientation
                                // field.
                                rect1.left = (int) Math.max(rect1.left - (nw - w) / 2.0f, 0);
                                rect1.top = (int) Math.max(rect1.top - (nh - h) / 2.0f, 0);
                                rect1.right = Math.min((int) (rect1.left + nw), image.orientation);
                                rect1.bottom = Math.min((int) (rect1.top + nh), image.duration);

                                PersonFace pf = new PersonFace(image.mediaId, nearPerson, 0);
                                pf.rect = new int[]{rect1.left, rect1.top, rect1.right, rect1.bottom};

                                mainService.attachPerson(pf, image);
                                AppUtils.logEvent("AutoFaceRecognized", null);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Log.d(TAG, "face recognize cost " + (System.currentTimeMillis() - t) + "ms");
        }
    }

}
