package app.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import app.ads.AdUtils;

import album.model.MediaItem;
import album.model.PersonFace;

import java.util.List;

/**
 * Success handler for the detection started by detectFromFile. It saves at most one detected face
 * into the person folder described by params.
 */
public final class FaceDetectCallback implements b1.d_2
{
    public final long startTime;
    public final h3.d_2 detector;
    public final Bitmap bitmap;
    public final PersonFace params;
    public final MediaItem image;

    public FaceDetectCallback(long startTime, h3.d_2 detector, Bitmap bitmap,
                       PersonFace params, MediaItem image)
    {
        this.startTime = startTime;
        this.detector = detector;
        this.bitmap = bitmap;
        this.params = params;
        this.image = image;
    }

    @Override
    public final void onSuccess(Object r)
    {
        final long cost = System.currentTimeMillis() - startTime;
        List<h3.a_2> faces = (List<h3.a_2>) r;
        Log.d("FaceUtils", AdUtils.newBuilder("detected ").append(faces.size())
                .append(" faces, cost ").append(cost).append("ms").toString());
        // The detector and bitmap are released before the empty check, so every success frees
        // them, even when no face was found.
        detector.close();
        bitmap.recycle();

        if (faces.size() == 0)
        {
            return;
        }

        try
        {
            /*
             * checks if the first detected face which intersects the face of the person folder
             * has the same person.
             */
            Rect faceBox = new Rect(params.rect[0], params.rect[1], params.rect[2],
                    params.rect[3]);   // exist face
            Rect intersect = new Rect();
            for (h3.a_2 face: faces)
            {
                Rect rect = face.a_5;
                // Faces narrower or shorter than 10 px are ignored.
                if (rect.width() < 10 || rect.height() < 10)
                {
                    // detected face is too small, continue next face
                    continue;
                }

                Log.d("FaceUtils", "origin bounding box: " + rect + ", "
                        + rect.width() + "x" + rect.height());
                // extend the bounding box to cover all contour points
                for (h3.b_2 contour: (List<h3.b_2>) face.a())
                {
                    for (PointF point: (List<PointF>) contour.b)
                    {
                        if (point.x < rect.left)
                        {
                            rect.left = (int)point.x;
                        }
                        else if (point.x > rect.right)
                        {
                            rect.right = (int)point.x;
                        }

                        if (point.y < rect.top)
                        {
                            rect.top = (int)point.y;
                        }
                        else if (point.y > rect.bottom)
                        {
                            rect.bottom = (int)point.y;
                        }
                    }
                }

                // raise the top line of the bounding box by a tenth of its height
                rect.top -= rect.height() * 0.1f;
                // Raising the top edge can go above the image, so it is clamped at 0.
                if (rect.top < 0)
                {
                    rect.top = 0;
                }

                // checks if rect(person face) in folder match the detected face
                if (!intersect.setIntersect(faceBox, rect))
                {
                    // no intersection for face, continue next face
                    continue;
                }

                // The overlap must cover at least 80% of the smaller box. With faceBox 100x100 and
                // rect 80x80, area is 6400 and the overlap needs at least 5120.
                int area = Math.min(faceBox.width() * faceBox.height(), rect.width() * rect.height());
                if (intersect.width() * intersect.height() >= area * 0.8)
                {
                    if (FaceUtils.shouldSaveFace(params.person, face))
                    {
                        // as the face rectangle intersects with person face,
                        // so we save this face in the same person folder.
                        FaceUtils.saveFace(image, params.person, face);
                    }
                }
                // Ends the loop at the first face that intersects, whether or not it passed the
                // 80% test, so later faces are never checked.
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
