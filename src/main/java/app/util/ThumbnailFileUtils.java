/*
 * Produces, stores and cleans up an album app's image files: JPEG thumbnails in a hashed folder
 * tree, per-category cover files named by key and time, and short-lived gallery copies in a temp
 * folder. generateThumbnail is the thumbnail entry point. It tries, in order, the pre-Q system
 * thumbnail table, the EXIF embedded preview, the MediaStore or ContentResolver thumbnail, and
 * finally a downsampled decode of the original. A candidate is taken only when isSizeMatch
 * approves its rotation-corrected sides, and each successful path ends in saveThumbnailFile or
 * linkOrCopy writing to a buildThumbnailPath location. copyToTempGallery and clearExpiredTemp are
 * tied together by the tagalbum_ file prefix and a ten-minute alarm, while saveCoverBitmap and
 * findValidCover share the key_time.cover naming. The remaining helpers catch their exceptions and
 * report failure as null, false or zero.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.broadcast.AlbumBroadcastReceiver;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;

import album.model.FolderType;
import album.model.MediaItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.security.MessageDigest;

@SuppressWarnings("unused")
public class ThumbnailFileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Deletes temp-gallery copies named tagalbum_ plus a millisecond timestamp plus an extension,
     * as copyToTempGallery writes them, once they are at least ten minutes old. Removal goes
     * through deleteImage, so the MediaStore row created by the scan broadcast is dropped as well.
     * Both methods join tempDirectory and a file name directly, so that path must end with a
     * separator.
     */
    public static void clearExpiredTemp(Context context) {
        File folder = new File(AlbumPaths.tempDirectory);
        try {
            long now = System.currentTimeMillis();
            // list() returns null when the folder is missing or unreadable, and then there is
            // nothing to clear.
            String[] fileList = folder.list();
            if (fileList == null) {
                return;
            }
            for (String fileName : fileList) {
                if (!fileName.startsWith("tagalbum_")) {
                    continue;
                }
                try {
                    // Takes the text between the prefix and the last dot, so "tagalbum_5000.jpg"
                    // gives "5000". A name with no dot or with non-digits throws here and is
                    // caught for that file alone, so the loop goes on.
                    String timestampStr = fileName.substring("tagalbum_".length(), fileName.lastIndexOf('.'));
                    long timestamp = Long.parseLong(timestampStr);
                    long deltaTime = now - timestamp;
                    // 10 * 60 * 1000 is 600000 ms, the same delay copyToTempGallery uses for its
                    // cleanup alarm.
                    if (deltaTime >= 10 * 60 * 1000) {
                        deleteImage(context, AlbumPaths.tempDirectory + fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the suffix from the last dot, dot included, so "a/photo.jpg" gives ".jpg". Empty
     * input or a path with no dot gives null.
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex == -1) {
            return null;
        }
        return path.substring(dotIndex);
    }

    public static boolean isFileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return new File(fileName).exists();
    }

    /**
     * Pre-Q source: asks MediaStore for the MINI_KIND thumbnail, using item.createTime as the id
     * and rejecting ids of 0 or less. Modes 6 and 8 are the EXIF 90 and 270 degree rotations, so
     * the bitmap's sides are swapped before comparison because saveThumbnailFile will rotate it.
     * The finally block logs the timing on every return, early ones included.
     */
    public static String getThumbnailFromMediaStore(Context context, MediaItem item, int index, int tsize, int mode, int originSize) {
        long startTime = System.currentTimeMillis();
        try {
            if (item.createTime <= 0) {
                return null;
            }
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    item.createTime, MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (bitmap == null) {
                return null;
            }
            boolean orientationRequired = mode == 6 || mode == 8;
            int realWidth = orientationRequired ? bitmap.getHeight() : bitmap.getWidth();
            int realHeight = orientationRequired ? bitmap.getWidth() : bitmap.getHeight();
            if (!isSizeMatch(realWidth, realHeight, index, tsize, originSize)) {
                return null;
            }
            return saveThumbnailFile(item.path, bitmap, mode, originSize);
        } finally {
            Log.d(TAG, "getThumbnailFromMediaStore: " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Q and later: resolves a content Uri for the path and requests a thumbnail, swapping the
     * requested sides for modes 6 and 8 so they fit after rotation. The returned bitmap can differ
     * from the requested size, which is why isSizeMatch still checks it. Any exception while
     * loading becomes null.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static String loadThumbnailFromContentResolver(Context context, MediaItem item, int index, int tsize, int mode, int originSize) {
        long startTime = System.currentTimeMillis();
        try {
            Uri uri = ImageUtils.getImageContentUri(context, item.path);
            if (uri == null) {
                return null;
            }
            try {
                boolean orientationRequired = mode == 6 || mode == 8;
                int w = orientationRequired ? tsize : index;
                int h = orientationRequired ? index : tsize;
                Bitmap bitmap = context.getContentResolver().loadThumbnail(uri,
                        new Size(w, h), null);
                if (bitmap == null) {
                    return null;
                }
                int realWidth = orientationRequired ? bitmap.getHeight() : bitmap.getWidth();
                int realHeight = orientationRequired ? bitmap.getWidth() : bitmap.getHeight();
                if (!isSizeMatch(realWidth, realHeight, index, tsize, originSize)) {
                    return null;
                }
                return saveThumbnailFile(item.path, bitmap, mode, originSize);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } finally {
            Log.d(TAG, "loadThumbnailFromContentResolver: " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Reads the Thumbnails row whose _id equals item.addedTime, taking the DATA, WIDTH and HEIGHT
     * columns in that order. Each failure (no id, no cursor, no row, missing file, wrong size,
     * failed link) logs its reason and falls through to null.
     */
    public static String getSystemThumbnail(MediaItem item, int index, int tsize, int mode, int originSize) {
        long startTime = System.currentTimeMillis();
        try {
            long thumbId = item.addedTime;
            if (thumbId <= 0) {
                Log.d(TAG, "thumb id is 0");
                return null;
            }
            try (Cursor cursor = AlbumApplication.instance.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.WIDTH, MediaStore.Images.Thumbnails.HEIGHT},
                    "_id=?", new String[]{Long.toString(thumbId)}, null)) {
                if (cursor == null) {
                    Log.d(TAG, "cursor is null");
                } else if (cursor.moveToFirst()) {
                    String imagePath = cursor.getString(0);
                    if (!isFileExists(imagePath)) {
                        Log.d(TAG, "thumbnail not exist: " + imagePath);
                    } else {
                        boolean orientationRequired = mode == 6 || mode == 8;
                        // Per the projection, column 1 is WIDTH and column 2 is HEIGHT. For modes
                        // 6 and 8 they are read crosswise, so w and h describe the thumbnail as it
                        // will be displayed.
                        int columnWidth = orientationRequired ? 2 : 1;
                        int columnHeight = orientationRequired ? 1 : 2;
                        int w = cursor.getInt(columnWidth);
                        int h = cursor.getInt(columnHeight);
                        if (!isSizeMatch(w, h, index, tsize, originSize)) {
                            Log.d(TAG, "thumbnail size not satisfied");
                        } else if (mode != 1) {
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            return saveThumbnailFile(item.path, bitmap, mode, originSize);
                        } else {
                            // The destination comes from formatting item.nameFormat with
                            // originSize. The system thumbnail is then symlinked or copied there
                            // without being decoded.
                            String cacheFileName = String.format(item.nameFormat, originSize);
                            if (linkOrCopy(imagePath, cacheFileName)) {
                                return cacheFileName;
                            }
                            Log.d(TAG, "thumbnail path not found");
                        }
                    }
                } else {
                    Log.d(TAG, "thumbnail path not found");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        } finally {
            Log.d(TAG, "getSystemThumbnail: " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Chooses a target box from the screen width and the item's sides, read from item.orientation
     * and item.duration. If either side is 0 the result is null. The source chain runs only when
     * the box is within 2:1 in both directions; any other shape goes to the cropping path.
     */
    public static String generateThumbnail(MediaItem item, ExifInterface exif, int now, boolean noExif) {
        Log.d(TAG, "generateThumbnail: " + item.path);
        long startTime = System.currentTimeMillis();
        try {
            int imageWidth = item.orientation;
            int imageHeight = item.duration;
            if (imageWidth == 0 || imageHeight == 0) {
                return null;
            }
            int offset = AppUtils.screenSize[0] / now;
            int scaledHeight = offset * imageHeight / imageWidth;
            // Worked example with screenSize[0] 1080, now 4 and an image of 4000 by 3000. offset =
            // 270 and scaledHeight = 270 * 3000 / 4000 = 202 under integer division. That gives
            // width 216 and height (int) 161.6 = 161.
            int width = (int) (offset * 0.8);
            int height = (int) (scaledHeight * 0.8);
            // With no ExifInterface passed in, one is read from the file. If that fails, exif
            // stays null and orientation stays 1, so no rotation is applied and the EXIF preview
            // is skipped.
            if (exif == null) {
                try {
                    exif = new ExifInterface(item.path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int orientation = 1;
            if (exif != null) {
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            String filePath;
            // The 216 by 161 box passes this check, since 216 <= 322 and 161 <= 432.
            if (width <= height * 2 && height <= width * 2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // The system thumbnail table is queried only before Q. now is passed on as
                    // originSize, which becomes the size subfolder in buildThumbnailPath.
                    filePath = getSystemThumbnail(item, width, height, orientation, now);
                    if (!TextUtils.isEmpty(filePath)) {
                        Log.d(TAG, "thumbnail by system");
                        return filePath;
                    }
                }
                // noExif lets the caller skip the embedded preview even when exif is available.
                if (!noExif && exif != null) {
                    filePath = extractThumbnailFromExif(item, exif, width, height, orientation, now);
                    if (!TextUtils.isEmpty(filePath)) {
                        Log.d(TAG, "thumbnail from exif");
                        return filePath;
                    }
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    filePath = getThumbnailFromMediaStore(AlbumApplication.instance, item, width, height, orientation, now);
                    if (!TextUtils.isEmpty(filePath)) {
                        Log.d(TAG, "thumbnail from media store");
                        return filePath;
                    }
                } else {
                    filePath = loadThumbnailFromContentResolver(AlbumApplication.instance, item, width, height, orientation, now);
                    if (!TextUtils.isEmpty(filePath)) {
                        Log.d(TAG, "thumbnail from content resolver");
                        return filePath;
                    }
                }
                Log.d(TAG, "thumbnail from origin");
                // Last resort, reached whenever the sources above returned empty. Arguments are
                // positional, so the callee's imageHeight slot receives imageWidth. With isWidth
                // true the sample size becomes 4000 / 216 = 18, which BitmapFactory rounds down to
                // the power of two 16.
                return extractAndSaveThumbnail(item.path, imageWidth, imageHeight, width, height, orientation, now, true);
            } else {
                Log.d(TAG, "cropped thumbnail for long image");
                return generateCroppedThumbnail(item.path, imageWidth, imageHeight, width, height, orientation, now);
            }
        } finally {
            Log.d(TAG, "generateThumbnail: " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Handles shapes beyond 2:1. A wide box (width more than twice height) is replaced by width by
     * width / 2. Any other box that reaches here is tall and becomes width by width * 2, so 100 by
     * 300 becomes 100 by 200. The second and third arguments go to the same-named slots of
     * extractAndSaveThumbnail, and isWidth is the inverse of isHeight, which picks the side that
     * sets the sample size.
     */
    public static String generateCroppedThumbnail(String path, int imageHeight, int imageWidth, int width, int height, int mode, int originSize) {
        long startTime = System.currentTimeMillis();
        try {
            boolean isHeight = width > height * 2;
            int cropWidth;
            if (isHeight) {
                cropWidth = width / 2;
            } else {
                cropWidth = width * 2;
            }
            return extractAndSaveThumbnail(path, imageHeight, imageWidth, width, cropWidth, mode, originSize, !isHeight);
        } finally {
            Log.d(TAG, "generateCroppedThumbnail: " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Decodes a downsampled RGB_565 copy (2 bytes per pixel), then scales and centre-crops it to
     * the target with ThumbnailUtils. OPTIONS_RECYCLE_INPUT releases the decoded bitmap. Target
     * sides are swapped for modes 6 and 8 because saveThumbnailFile rotates afterwards. Any
     * exception gives null.
     */
    public static String extractAndSaveThumbnail(String path, int imageHeight, int imageWidth, int width, int height, int mode, int originSize, boolean isWidth) {
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // Integer division, so a source smaller than the target gives 0. BitmapFactory treats
            // values of 1 or less as full resolution and rounds larger values down to a power of
            // two.
            opts.inSampleSize = isWidth ? (imageHeight / width) : (imageWidth / height);
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap != null) {
                boolean orientationRequired = mode == 6 || mode == 8;
                int w = orientationRequired ? height : width;
                int h = orientationRequired ? width : height;
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                if (bitmap != null) {
                    String filePath = saveThumbnailFile(path, bitmap, mode, originSize);
                    bitmap.recycle();
                    return filePath;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the bitmap on paths where the save did not complete, for example when
            // saveThumbnailFile threw.
            if (bitmap != null) {
                bitmap.recycle();
            }
            Log.d(TAG, "extractAndSaveThumbnail: " + (System.currentTimeMillis() - startTime) + "ms");
        }
        return null;
    }

    /**
     * Index 0 leaves the %d placeholder in the returned path, so the caller must String.format in
     * a size before using it.
     */
    public static String getThumbnailPath(MediaItem item) {
        return buildThumbnailPath(item.path, 0);
    }

    /**
     * Maps enum ordinals 1 through 11 to directories. Ordinal 0 or any ordinal above 11 gives "",
     * so reordering the FolderType constants changes the mapping.
     */
    public static String getCategoryDirectory(FolderType type) {
        switch (type.ordinal()) {
            case 1:
                return AlbumPaths.countryCovers;
            case 2:
                return AlbumPaths.cityCovers;
            case 3:
                return AlbumPaths.districtCovers;
            case 4:
                return AlbumPaths.spotCovers;
            case 5:
                return AlbumPaths.eventCovers;
            case 6:
                return AlbumPaths.folderCovers;
            case 7:
                return AlbumPaths.personCovers;
            case 8:
                return AlbumPaths.storyCovers;
            case 9:
                return AlbumPaths.dayTimeline;
            case 10:
                return AlbumPaths.monthTimeline;
            case 11:
                return AlbumPaths.yearTimeline;
        }
        return "";
    }

    /**
     * Spreads files over at most 256 folders named by the hex low byte of hashCode. Example: hash
     * 4660 (0x1234) gives folder "34". With index 2 the path is thumbnails + "34/2/4660.tn" and
     * that directory is created; with index 0 it is "34/%d/4660.tn" and nothing is created. A
     * negative hash keeps its minus sign in the file name, and keys with equal hash codes share
     * one file.
     */
    public static String buildThumbnailPath(Object key, int index) {
        int hash = key.hashCode();
        int folder = hash & 0xff;
        String basePath = AlbumPaths.thumbnails + Integer.toHexString(folder);
        if (index > 0) {
            basePath += "/" + index;
            new File(basePath).mkdirs();
        } else {
            basePath = basePath + "/%d";
        }
        return basePath + "/" + hash + ".tn";
    }

    /**
     * File.length returns 0 for a missing file, and the long result is narrowed to int here.
     */
    public static int getFileSize(String path) {
        try {
            return (int) new File(path).length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the first line without its terminator. An empty file gives null, as does any read
     * error.
     */
    public static String readFirstLine(String path) {
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            bufferedReader.close();
            fileReader.close();
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops one trailing slash, then returns the last segment: "/a/b/" gives "b". A path with no
     * slash is returned whole.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String fullPath = path;
        if (path.charAt(path.length() - 1) == '/') {
            fullPath = path.substring(0, path.length() - 1);
        }
        return fullPath.substring(fullPath.lastIndexOf('/') + 1);
    }

    /**
     * Returns everything before the last slash, so "/a/b.txt" gives "/a". "/x" gives "", which
     * writeTextFile treats as failure.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int i = path.lastIndexOf('/');
        return path.substring(0, i);
    }

    /**
     * Whether the folder lies, once "." and ".." are resolved, in the device's shared storage, where
     * the photo folders are, and outside this app's own files there (root).
     */
    public static boolean isPhotoFolder(String folder) {
        try {
            String path = new File(folder).getCanonicalPath() + "/";
            return path.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + "/")
                    && !path.startsWith(new File(AlbumPaths.root).getCanonicalPath() + "/");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies two tests. First, the candidate's aspect ratio must be within 1% of index/tsize.
     * Second, its area is compared with the required area: below 0.6399 (just under 0.8 squared)
     * it passes only when originSize is 4, otherwise it must stay under 1.44 (1.2 squared). For a
     * required 200 by 300 (60000): 180 by 270 = 48600 passes, 400 by 600 = 240000 fails, and 150
     * by 225 = 33750 passes only when originSize is 4.
     */
    public static boolean isSizeMatch(int width, int height, int index, int tsize, int originSize) {
        double diff = ((float) width / height) / ((float) index / tsize);
        if (diff < 0.99 || diff > 1.01) {
            return false;
        }
        double actual = (float) (width * height);
        double required = (float) (index * tsize);
        if (actual < 0.6399 * required) {
            return originSize == 4;
        } else {
            return actual < required * 1.44;
        }
    }

    /**
     * With checkLength true, an existing but zero-length file also counts as missing.
     */
    public static boolean checkFile(String path, boolean checkLength) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else return !checkLength || (file.length() > 0);
    }

    /**
     * Hashes the file in 100 KiB chunks so memory use stays bounded regardless of file size. The
     * result is hex from AppUtils.bytesToHex; it is null if the file cannot be opened or read.
     */
    public static String getFileMd5(String path) {
        String md5 = null;
        try (InputStream inputStream = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            final int BUFFER_SIZE = 100 * 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            md5 = AppUtils.bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * If the path is missing, returns the result of mkdirs. If it exists, proves it is writable by
     * writing a one-byte ".tagalbum.jpg" inside it, which is left in place. True only when that
     * write succeeds.
     */
    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!isFileExists(path)) {
            return new File(path).mkdirs();
        }
        if (path.charAt(path.length() - 1) != '/') {
            path = path + "/";
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path + ".tagalbum.jpg");
            fileOutputStream.write(0);
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A trailing '/' marks a directory on either path. A single asset is copied under the external
     * files dir or the app data dir, with newPath taken as relative, and the asset's own name is
     * appended when newPath is a directory. An existing target is kept unless coverExisted is
     * true. For a directory asset, each listed name is appended to both paths and handled as a
     * file path.
     */
    public static void copyAssets(Context context, String oldPath, String newPath, boolean useFile, boolean coverExisted) {
        AssetManager assetManager = context.getAssets();
        boolean newIsDir = newPath.charAt(newPath.length() - 1) == '/';
        boolean oldIsDir = oldPath.charAt(oldPath.length() - 1) == '/';
        try {
            if (!oldIsDir) {
                String rootDir;
                if (useFile) {
                    rootDir = context.getExternalFilesDir(null).getAbsolutePath() + "/";
                } else {
                    rootDir = context.getFilesDir().getPath();
                    // Removes the last segment of the internal files dir, so a path ending in
                    // /files gives its parent followed by a slash.
                    rootDir = rootDir.substring(0, rootDir.lastIndexOf('/')) + "/";
                }
                String destPath = rootDir + newPath;
                String destFolder;

                if (newIsDir) {
                    new File(destPath).mkdirs();
                    destPath += oldPath.substring(oldPath.lastIndexOf('/') + 1);
                } else {
                    destFolder = destPath.substring(0, destPath.lastIndexOf('/'));
                    new File(destFolder).mkdirs();
                }
                if (isFileExists(destPath) && !coverExisted) {
                    return;
                }
                InputStream inputStream = assetManager.open(oldPath);
                FileOutputStream fileOutputStream = new FileOutputStream(new File(destPath));

                byte[] buffer = new byte[10240];
                int byteCount;
                while ((byteCount = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteCount);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } else {
                // AssetManager.list takes the directory path without its trailing slash.
                String[] files = assetManager.list(oldPath.substring(0, oldPath.length() - 1));
                for (String file : files) {
                    copyAssets(context, oldPath + file, newPath + file, useFile, coverExisted);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When AlbumApplication.ready is set, first tries a shell symlink with ln -sf, which replaces
     * any existing destination. A nonzero exit logs the output and error, then falls through to a
     * byte copy, as do a not-ready app and any exception. Returns true only when the copy wrote
     * more than 0 bytes, so an empty source reports false.
     */
    public static boolean linkOrCopy(String srcFile, String dstFile) {
        try {
            if (AlbumApplication.ready) {
                File file = new File(dstFile);
                file.getParentFile().mkdirs();
                // quote-escape paths so they stay single shell arguments
                String command = String.format("ln -sf '%s' '%s'",
                        srcFile.replace("'", "'\\''"), dstFile.replace("'", "'\\''"));
                // The escaping turns each ' into '\'' (close quote, escaped quote, reopen), so a'b
                // becomes 'a'\''b' inside the command.
                ShellCommand.ExecResult result = ShellCommand.execute(command, 0L).result;
                if (result.exitCode == 0) {
                    return true;
                }
                Log.d("FileUtils", result.output);
                Log.e("FileUtils", result.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long size = ThumbnailFileUtils.copyFile(srcFile, dstFile, false);
        return size > 0;
    }

    /**
     * Creates the parent dirs, copies, and returns the number of bytes written. An exception
     * returns the count reached so far. The source is deleted only when deleteOrigin is set and
     * the copy finished without throwing.
     */
    public static long copyFile(String srcFile, String dstFile, boolean deleteOrigin) {
        long count = 0;
        try {
            File file = new File(dstFile);
            File parent = file.getParentFile();
            parent.mkdirs();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                FileInputStream inputStream = new FileInputStream(srcFile);
                FileOutputStream outputStream = new FileOutputStream(file);
                // 1024 * 1204 is a buffer of 1,232,896 bytes.
                final int BUFFER_SIZE = 1024 * 1204;
                byte[] buffer = new byte[BUFFER_SIZE];
                int byteCount;
                // The loop stops on a read result of 0 or -1 (end of stream).
                while ((byteCount = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, byteCount);
                    count += byteCount;
                }
                inputStream.close();
                outputStream.close();
            } else {
                try (FileInputStream inputStream = new FileInputStream(srcFile);
                     FileOutputStream outputStream = new FileOutputStream(file)) {
                    count = android.os.FileUtils.copy(inputStream, outputStream);
                }
            }
            if (deleteOrigin) {
                deleteFile(srcFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Overwrites the file (append is false) after creating its parent dirs. Returns false when
     * there is no parent path or the write fails.
     */
    public static boolean writeTextFile(String file, String text) {
        try {
            String parentPath = getParentPath(file);
            if (TextUtils.isEmpty(parentPath)) {
                return false;
            }
            new File(parentPath).mkdirs();
            FileWriter fileWriter = new FileWriter(file, false);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(text);
            bufferedWriter.close();
            fileWriter.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the MediaStore row matching the path in _data first. If no row is deleted or the
     * call throws, falls back to deleting the file from disk. Returns true when either step
     * succeeds.
     */
    public static boolean deleteImage(Context context, String path) {
        Log.d(TAG, "delete image: " + path);
        boolean success = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            int result = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                    new String[]{path});
            if (result > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            return true;
        } else {
            return deleteFile(path);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return deleteRecursive(file);
    }

    /**
     * A missing file counts as deleted. For a directory, children are deleted first. The
     * non-short-circuit & means every child, and the directory itself, are still attempted after a
     * failure; the result is true only if all of them succeed. If listFiles returns null, the
     * children are skipped.
     */
    public static boolean deleteRecursive(File file) {
        try {
            if (!file.exists()) {
                return true;
            }
            if (file.isFile()) {
                return file.delete();
            }
            boolean success = true;
            File[] list = file.listFiles();
            for (int i = 0; list != null && i < list.length; i++) {
                success &= deleteRecursive(list[i]);
            }
            return file.delete() & success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the current time in seconds as the pivot and ignores the result, so the first cover
     * found for the key is deleted when its stamp is earlier than now.
     */
    public static void clearStaleCover(FolderType folderType, int key) {
        findValidCover(folderType, key, AppUtils.currentTimeSeconds());
    }

    /**
     * Finds the cover file for a key, in the same layout saveCoverBitmap writes. TIMELINE_DAY adds
     * a subfolder of key / 100, so key 1234 looks in "12/". The first name whose text before '_'
     * parses to the key is taken, and names that do not parse are skipped. File.list guarantees no
     * order, so with several matches any one of them may be picked.
     */
    public static String findValidCover(FolderType folderType, int key, long pivot) {
        String dirPath = getCategoryDirectory(folderType);
        if (folderType == FolderType.TIMELINE_DAY) {
            int folder = key / 100;
            dirPath += folder + "/";
        }
        String coverFile = null;
        String[] list = new File(dirPath).list();
        if (list != null) {
            for (String name : list) {
                int separator = name.indexOf('_');
                if (separator == -1) {
                    continue;
                }
                try {
                    int prefixId = Integer.parseInt(name.substring(0, separator));
                    if (prefixId == key) {
                        coverFile = dirPath + name;
                        break;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (coverFile != null) {
            String name = coverFile.substring(coverFile.lastIndexOf('/') + 1);
            int separator = name.indexOf('_');
            int extension = name.indexOf('.');
            // Reads the stamp between the first '_' and the first '.', so "1234_5000.cover" gives
            // 5000. The file is returned only when the stamp is at least pivot.
            if (separator > 0 && extension > separator) {
                long timestamp = Long.parseLong(name.substring(separator + 1, extension));
                if (timestamp >= pivot) {
                    return coverFile;
                }
            }
        }
        // Reached when a cover exists but its stamp is older than pivot or its name lacks the
        // expected layout. That file is deleted and null returned.
        if (coverFile != null) {
            new File(coverFile).delete();
        }
        return null;
    }

    /**
     * Decodes the JPEG preview embedded in the EXIF data; getThumbnail returns null when there is
     * none. The preview is accepted only if its sides, swapped for modes 6 and 8, pass
     * isSizeMatch. The log line prints those swapped sides.
     */
    public static String extractThumbnailFromExif(MediaItem item, ExifInterface exif, int index, int tsize, int thumbnailOrientation, int originSize) {
        long startTime = System.currentTimeMillis();
        try {
            byte[] buffer = exif.getThumbnail();
            if (buffer == null) {
                return null;
            }
            Bitmap thumbnail = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            if (thumbnail == null) {
                return null;
            }
            int w = thumbnail.getWidth();
            int h = thumbnail.getHeight();
            boolean orientationRequired = thumbnailOrientation == 6 || thumbnailOrientation == 8;
            int actualWidth = orientationRequired ? h : w;
            int actualHeight = orientationRequired ? w : h;
            if (!isSizeMatch(actualWidth, actualHeight, index, tsize, originSize)) {
                Log.d(TAG, "exif thumbnail not satisfied, need: " + index + "x" + tsize
                        + ", got:" + (orientationRequired ? h : w) + "x" + (orientationRequired ? w : h));
                return null;
            }
            return saveThumbnailFile(item.path, thumbnail, thumbnailOrientation, originSize);
        } finally {
            Log.d(TAG, "extractThumbnailFromExif: " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Turns EXIF tags 6, 3 and 8 into rotations of 90, 180 and 270 degrees; any other tag, flips
     * included, is written unrotated. Output is JPEG at quality 80, at buildThumbnailPath keyed by
     * the source path string and originSize. When a rotated copy replaces the input, the input is
     * recycled, so callers must not use it afterwards. Without rotation the input is left alive.
     */
    public static String saveThumbnailFile(String srcFile, Bitmap bitmap, int orientationTag, int originSize) {
        int rotation = 0;
        switch (orientationTag) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        if (rotation > 0) {
            Matrix m = new Matrix();
            m.setRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (rotated == null) {
                return null;
            }
            // createBitmap may return the source object itself. This check keeps that bitmap from
            // being recycled while it is still the one being saved.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        try {
            String targetFile = buildThumbnailPath(srcFile, originSize);
            FileOutputStream stream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
            stream.close();
            return targetFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the file into the temp folder as tagalbum_ plus current millis plus the original
     * extension. A scan broadcast then makes the copy visible in the gallery, and an alarm is
     * scheduled for ten minutes later to AlbumBroadcastReceiver with the CLEAR_TEMP_GALLERY
     * action. Returns false if the source is missing or the copy wrote no bytes.
     */
    public static boolean copyToTempGallery(String srcFile, Context context) {
        if (!isFileExists(srcFile)) {
            return false;
        }
        try {
            if (!isFileExists(AlbumPaths.tempDirectory)) {
                File directory = new File(AlbumPaths.tempDirectory);
                directory.mkdirs();
            }
            String extension = getExtension(srcFile);
            String filename = "tagalbum_" + System.currentTimeMillis();
            String dstFile = AlbumPaths.tempDirectory + filename + extension;
            long size = copyFile(srcFile, dstFile, false);
            if (size <= 0) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(dstFile));
            intent.setData(uri);
            context.sendBroadcast(intent);

            int delay = 10 * 60 * 1000;
            Intent alarmIntent = new Intent(context, AlbumBroadcastReceiver.class);
            alarmIntent.setAction("com.norvalin.tagalbum.action.CLEAR_TEMP_GALLERY");
            int flags = Build.VERSION.SDK_INT >= 31 ?
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                    PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 and an identical intent give the same PendingIntent on every call,
            // and AlarmManager.set with a matching PendingIntent replaces the earlier alarm, so
            // only the latest one fires. clearExpiredTemp then removes each copy at least ten
            // minutes old by its name, not just this one. From API 31 a mutability flag must be
            // given, hence FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, 0,
                    alarmIntent, flags);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP counts in wall-clock time and wakes the device. From API 19, set() may
            // deliver the alarm later than asked.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the bitmap as JPEG at quality 80, named key_updatedTime.cover, with TIMELINE_DAY
     * covers in a key / 100 subfolder; this is the layout findValidCover parses. Key 1234 with
     * updatedTime 5000 gives dir + "12/1234_5000.cover". Older covers for the same key are not
     * removed here. Returns null if the write fails.
     */
    public static String saveCoverBitmap(FolderType folderType, Bitmap bitmap, int key, long updatedTime) {
        String dirPath = getCategoryDirectory(folderType);
        if (folderType == FolderType.TIMELINE_DAY) {
            int folder = key / 100;
            dirPath += folder + "/";
        }
        String dstFile = dirPath + key + "_" + updatedTime + ".cover";
        try {
            int index = dstFile.lastIndexOf('/');
            String parentDir = dstFile.substring(0, index);
            new File(parentDir).mkdirs();
            File file = new File(dstFile);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return dstFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
