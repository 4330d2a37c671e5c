/*
 * Detects faces in image files with an ML Kit detector and keeps, per person folder, one cropped
 * face image per coarse head pose, with a feature file beside it. detectFaces and
 * detectFacePosition run detection on a worker thread and block the caller on a monitor until it
 * is notified. detectFromFile instead hands a FaceDetectCallback to the task, and that callback
 * later calls shouldSaveFace and saveFace. Each stored face is keyed by buildPositionKey over
 * quantizeAngle of two face angles. Its EXIF fields record the crop size, the angles and the
 * media/folder id pair that parseImageUniqueId reads back.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import album.fragment.ServiceResultCallback;
import album.model.MediaItem;
import album.model.PersonFace;
import album.model.PersonFolder;
import app.callback.SessionCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FaceUtils
{
    /**
     * Decodes the file through decodeFileWithinLimits, runs detection on a FaceDetectThread, then
     * scales each rectangle from bitmap to original-file coordinates. Returns null when decoding
     * fails or any exception is thrown, and an empty list when no face was found.
     */
    public static List<Rect> detectFaces(String filePath)
    {
        try
        {
            Bitmap bitmap = ImageUtils.decodeFileWithinLimits(filePath);
            if (bitmap == null)
            {
                return null;
            }

            final ArrayList<Rect> results = new ArrayList<>();
            final Object lock = new Object();
            FaceDetectThread thr = new FaceDetectThread(bitmap, 0,
                    results, lock);
            // waiting for face detection stop
            synchronized (lock)
            {
                // The thread is started while lock is held. Any notify on lock must first take its
                // monitor, which it can only do once wait releases it, so the wakeup cannot arrive
                // before the caller waits.
                thr.start();
                try
                {
                    // There is no timeout. An interrupt is swallowed, and the method goes on with
                    // whatever results holds.
                    lock.wait();
                }
                catch (Exception ignored)
                {
                }
            }

            if (!results.isEmpty())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills outWidth/outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                // Integer division compares rough aspect ratios. For example, a 400x300 bitmap
                // gives 1, while a 3000x4000 file gives 0, so the file is treated as rotated and
                // its height is used as its width.
                if (bitmap.getWidth() / bitmap.getHeight() != imageWidth / imageHeight)
                {
                    imageWidth = options.outHeight;
                }
                // With an original width of 4000 and a bitmap width of 1000, zoomRatio is 4, so
                // left=100 becomes 400. Each *= on an int truncates the float product.
                float zoomRatio = 1F * imageWidth / bitmap.getWidth();
                for (Rect rect: results)
                {
                    rect.left *= zoomRatio;
                    rect.right *= zoomRatio;
                    rect.top *= zoomRatio;
                    rect.bottom *= zoomRatio;
                }
            }
            return results;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Three buckets: strictly within ±15 gives 0, otherwise the sign decides between 45 and -45.
     * For example, 14.9 gives 0, 15 gives 45 and -20 gives -45.
     */
    public static int quantizeAngle(float angle)
    {
        if (Math.abs(angle) < 15)
        {
            return 0;
        }
        else if (angle > 0)
        {
            return 45;
        }
        else
        {
            return -45;
        }
    }

    /**
     * Zero and positive values get an explicit sign character, while negatives keep their own
     * minus. So (0, 45) gives "x-0_y+45" and (-45, 0) gives "x-45_y-0", and that is used as the
     * face file name.
     */
    public static String buildPositionKey(int latitude, int longitude)
    {
        StringBuilder pos = new StringBuilder();
        pos.append('x');
        if (latitude > 0)
        {
            pos.append('+');
        }
        else if (latitude == 0)
        {
            pos.append('-');
        }
        pos.append(latitude);
        pos.append('_');
        pos.append('y');
        if (longitude > 0)
        {
            pos.append('+');
        }
        else if (longitude == 0)
        {
            pos.append('-');
        }
        pos.append(longitude);
        return pos.toString();
    }

    /**
     * Returns true when no ".face" file exists for the face's pose bucket, or when the existing
     * one cannot be read. Otherwise it compares the new face's distance from the bucket centre,
     * and its size, with the values saveFace stored in the old file's EXIF.
     */
    public static boolean shouldSaveFace(PersonFolder person, h3.a_2 face)
    {
        final int angleLat = quantizeAngle(face.f);
        final int angleLng = quantizeAngle(face.g);  /* latitude/longitude */
        String filePath = person.getDirectory() + buildPositionKey(angleLat, angleLng) + ".face";
        boolean shouldSave = false;
        if (!ThumbnailFileUtils.isFileExists(filePath))
        {
            shouldSave = true; // first face on position
        }
        else
        {
            try
            {
                // The stored size comes from ImageWidth/ImageLength. The two bucketed angles come
                // from the latitude/longitude fields and the third angle from altitude, as
                // saveFace writes them.
                ExifInterface oldFlag = new ExifInterface(filePath);
                final int oldWidth = oldFlag.getAttributeInt("ImageWidth", 0);
                final int oldHeight = oldFlag.getAttributeInt("ImageLength", 0);
                double[] oldPos = oldFlag.getLatLong();
                double oldLat = 0, oldLng = 0;
                if (oldPos != null)
                {
                    oldLat = oldPos[0];
                    oldLng = oldPos[1];
                }
                double oldAltitude = oldFlag.getAltitude(0);

                // The weight measures distance from the bucket centre, with the first angle
                // counted most. For example, f=10, g=-5, h=4 in bucket (0,0) gives 6 + 1.5 + 0.4 =
                // 7.9.
                double thisWeight = Math.abs(face.f - angleLat) * 0.6;
                thisWeight += Math.abs(face.g - angleLng) * 0.3;
                thisWeight += Math.abs(face.h) * 0.1;

                double lastWeight = Math.abs(oldLat - angleLat) * 0.6;
                lastWeight += Math.abs(oldLng - angleLng) * 0.3;
                lastWeight += Math.abs(oldAltitude) * 0.1;
                // scale below 1 means the new face sits closer to its bucket centre than the
                // stored one.
                double scale = thisWeight / lastWeight;

                Rect rect = face.a_5;
                double thisSize = rect.width() * rect.height();
                double lastSize = oldWidth * oldHeight;
                // rate compares edge lengths: a 200x200 face against a stored 100x100 gives 2.
                double rate = Math.sqrt(thisSize) / Math.sqrt(lastSize);
                // A closer pose wins only if its size change is smaller than its weight change.
                // For example, scale 0.5 and rate 1.2 give 0.2 < 0.5, so it is saved. The next
                // branch lets a larger face win only when its size change exceeds its weight
                // change.
                if ((thisWeight < lastWeight) && Math.abs(1 - rate) < Math.abs(1 - scale)) {
                    shouldSave = true;    // lower weight-->replace
                }
                else if ((thisSize > lastSize) && Math.abs(1 - scale) < Math.abs(1 - rate)) {
                    shouldSave = true;    // larger size-->replace
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                shouldSave = true; // invalid file, overwrite it.
            }
        }
        return shouldSave;
    }

    /**
     * Crops a square around the face from the image file and computes its feature vector. It
     * writes a ".feat" file, a person.features cache entry and a ".face" JPEG whose EXIF holds the
     * crop size, the three angles and "mediaId|folderId". Nothing is stored if the region fails to
     * decode or no features come back.
     */
    public static void saveFace(MediaItem image, PersonFolder person, h3.a_2 face)
    {
        // to expand the rectangle area of face
        Rect rect = new Rect(face.a_5);
        // The side is the longer box edge, capped by the smaller of image.orientation and
        // image.duration, which also bound the crop's right and bottom below.
        float area = Math.max(rect.width() * 1.0F, rect.height() * 1.0F);
        float max = Math.min(image.orientation, image.duration);
        if (area > max)
        {
            area = max;
        }

        // Centres the square on the box. A 100x60 box gives area 100 and adjustY 20, so the box
        // grows 20 pixels up and down.
        float adjustX = (area - rect.width()) / 2.0F;
        float adjustY = (area - rect.height()) / 2.0F;
        // left is clamped at 0 before right is computed from it, so a box near the left edge
        // shifts right instead of shrinking. Clamping right to the bound can still leave the crop
        // narrower than area.
        rect.left = (int)Math.max(rect.left - adjustX, 0);
        rect.right = (int)Math.min(rect.left + area, image.orientation);
        rect.top = (int)Math.max(rect.top - adjustY, 0);
        rect.bottom = (int)Math.min(rect.top + area, image.duration);
        Log.d("FaceUtils", "bounding box after adjust: " + rect +
                ", " + rect.width() + "x" + rect.height());

        // decode the face area
        Bitmap bitmap = ImageUtils.decodeRegionRotated(image.path, rect);
        if (bitmap != null) {
            try {
                int angleLat = quantizeAngle(face.f);
                int angleLng = quantizeAngle(face.g);  /* latitude/longitude */
                String filePath =
                        person.getDirectory() + buildPositionKey(angleLat, angleLng);

                // calculate feature floats before save face to file
                new File(person.getDirectory()).mkdirs();
                // The features are computed before either file is written. A null result returns
                // with only the directory created.
                float[] featureBuffer = TensorFlowUtils.recognize(TensorFlowUtils.toInputBuffer(bitmap));
                if (featureBuffer != null)
                {
                    // Floats are written big-endian, four bytes each, with no count prefix.
                    DataOutputStream output = new DataOutputStream(
                            new FileOutputStream(filePath + ".feat"));
                    for (float element: featureBuffer)
                    {
                        output.writeFloat(element);
                    }
                    output.flush();
                    output.close();

                    // put feature buffer to person folder cache
                    synchronized (person.features)
                    {
                        // The cache key equals the file-name key, so cache entries line up with
                        // the files on disk. The put happens under the map's monitor.
                        String spec = buildPositionKey(angleLat, angleLng);
                        person.features.put(spec, featureBuffer);
                    }
                }
                else
                {
                    // calculate feature buffer failed, checks the AI model
                    return;
                }

                // Any earlier face for this pose is overwritten. The JPEG is written at quality 90
                // before its EXIF fields are added.
                FileOutputStream file = new FileOutputStream(filePath + ".face");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, file);
                file.close();

                // the image unique id includes two field:mediaId|folderId
                ExifInterface attrs = new ExifInterface(filePath + ".face");
                // Stored so shouldSaveFace can later compare sizes and pose distances for this
                // bucket.
                attrs.setAttribute("ImageWidth", Integer.toString(rect.width()));
                attrs.setAttribute("ImageLength", Integer.toString(rect.height()));
                attrs.setLatLong(face.f, face.g);
                attrs.setAltitude((double)face.h);
                final String format = "%d|%d";
                String uniqueId = String.format(Locale.getDefault(),
                        format, image.mediaId, person.folderId);
                attrs.setAttribute("ImageUniqueID", uniqueId);
                attrs.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the full image at RGB_565 and turns EXIF orientation into a rotation. It then starts
     * detection and returns without waiting, leaving FaceDetectCallback to compare the detected
     * faces with the person's stored box.
     */
    public static void detectFromFile(MediaItem image, PersonFace person)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(image.path, options);
            if (bitmap == null)
            {
                return;
            }

            // EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees. The default of 1,
            // mirrored values and anything else give 0.
            int orientation = new ExifInterface(image.path).getAttributeInt("Orientation", 1);
            final int rotation;
            switch (orientation)
            {
                case 6:
                    rotation = 90;
                    break;
                case 3:
                    rotation = 180;
                    break;
                case 8:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }

            final long startTime = System.currentTimeMillis();
            h3.d_2 detector = h3.c_2.a(new h3.e(1, 2, 1, 2, false, 0.1F, null));
            b1.p task = ((MobileVisionBase) detector).b(bitmap, rotation);
            // The callback owns the detector and bitmap and closes or recycles them in its success
            // path, so they are not released here.
            FaceDetectCallback callback = new FaceDetectCallback(startTime, detector, bitmap, person, image);
            task.b(b1.g_2.a, callback);
            task.a(new ServiceResultCallback(detector, bitmap, 1));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until SessionCallback notifies box. If the callback never sets yaw and pitch, the result
     * stays (-1, -1).
     */
    public static Pair<Integer, Integer> detectFacePosition(final Bitmap bitmap)
    {
        // box is both the result holder and the monitor the caller waits on.
        final FaceResult box = new FaceResult();
        Thread thread = new Thread() {
            @Override
            public void run()
            {
                h3.d_2 detector = h3.c_2.a(new h3.e(1, 1, 1, 2, false, 0.1F, null));
                b1.p task = ((MobileVisionBase) detector).b(bitmap, 0);
                task.b(b1.g_2.a, new SessionCallback(detector, box));
                task.a(new SessionCallback(detector, box));
            }
        };

        // This is the same start-under-lock pattern as detectFaces: a notify on box cannot run
        // until wait releases the monitor.
        synchronized (box)
        {
            thread.start();
            try
            {
                box.wait();
            }
            catch (Exception ignored)
            {
            }
        }
        return new Pair<>(box.yaw, box.pitch);
    }

    /** The head angles that SessionCallback writes for detectFacePosition; -1 when none is found. */
    public static final class FaceResult {
        public int yaw, pitch;

        FaceResult()
        {
            yaw = -1;
            pitch = -1;
        }
    }

    /**
     * Reads back the "mediaId|folderId" tag that saveFace writes, so "12|7" gives (12, 7). Returns
     * null if the tag is missing or empty, does not split into exactly two parts, or fails to
     * parse.
     */
    public static Pair<Integer, Integer> parseImageUniqueId(String filePath)
    {
        try
        {
            ExifInterface info = new ExifInterface(filePath);
            String uniqueId = info.getAttribute("ImageUniqueID");
            if (!TextUtils.isEmpty(uniqueId))
            {
                final char separator = '|';
                ArrayList<String> items = (ArrayList<String>) AppUtils.splitToList(uniqueId, separator);
                if (items.size() == 2)
                {
                    int mediaId = Integer.parseInt(items.get(0));
                    int folderId = Integer.parseInt(items.get(1));
                    return new Pair<>(mediaId, folderId);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
