package device;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric doesn't have. It serves the
 * MediaStore.Images.Media rows of the image files under one folder, which plays the device's shared storage (a file in
 * DIR/DCIM/Camera has relative_path "DCIM/Camera/"). Each query first brings its table up to date with the folder (a
 * new file gets the next _id, a changed one is read again, a vanished one is dropped), then runs the caller's
 * projection, selection, arguments and sort order on it in SQLite. Columns: _id, _data, relative_path, mime_type,
 * _size, width, height, date_added, date_modified (seconds), datetaken (ms, EXIF date or file time), latitude,
 * longitude (EXIF GPS), orientation (EXIF rotation in degrees). The thumbnails table is empty. A row's file opens
 * through its content URI; delete removes the rows and their files, as MediaStore does. MediaStore.createWriteRequest and
 * createDeleteRequest get the system's request to the user (REQUEST); allow does what the system does when the user
 * allows it. As the device's media scanner, it notices an image file that appears (or changes) under the folder while it
 * runs, looking every half second, and notifies the observers of the images URI. Its table is kept in a database file
 * when one is given (the device keeps the photos' ids from one start to the next), else in memory.
 */
public class MediaStoreProvider extends ContentProvider {
    /** The action of the system's request to the user; its extras: "method" (the MediaStore call) and the items. */
    public static final String REQUEST = "device.media.REQUEST";

    private final File root;
    private final File database;
    private SQLiteDatabase db;
    private Thread scanner;

    public MediaStoreProvider(File root) {
        this(root, null);
    }

    /** The provider of root's images whose table is kept in the database file (null: in memory). */
    public MediaStoreProvider(File root, File database) {
        this.root = root;
        this.database = database;
    }

    @Override
    public boolean onCreate() {
        db = database == null ? SQLiteDatabase.create(null) : SQLiteDatabase.openOrCreateDatabase(database, null);
        db.execSQL("create table if not exists images (_id integer primary key autoincrement, _data text unique,"
                + " relative_path text, mime_type text, _size integer, width integer, height integer, date_added integer,"
                + " date_modified integer, datetaken integer, latitude real, longitude real,"
                + " orientation integer default 0)");
        db.execSQL("create table if not exists thumbnails (_id integer primary key, _data text, image_id integer,"
                + " kind integer, width integer, height integer)");
        scanner = new Thread(this::scanForNewFiles, "media scanner");
        scanner.setDaemon(true);
        scanner.start();
        return true;
    }

    @Override
    public synchronized void shutdown() {
        scanner.interrupt();
        db.close();
    }

    /**
     * The media scanner: each half second it looks for image files under the folder that are new or changed since it
     * last looked, and tells the observers of the images URI (on the main thread, where the system's notice arrives).
     */
    private void scanForNewFiles() {
        Map<String, String> seen = new HashMap<>();
        Handler main = new Handler(Looper.getMainLooper());
        for (boolean first = true; !Thread.currentThread().isInterrupted(); first = false) {
            List<File> files = new ArrayList<>();
            collect(root, files);
            boolean appeared = false;
            for (File file : files) {
                String stamp = file.lastModified() + " " + file.length();
                appeared |= !stamp.equals(seen.put(file.getAbsolutePath(), stamp));
            }
            if (appeared && !first) {
                main.post(() -> getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null));
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        if (uri.getPathSegments().size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!"images".equals(table(uri))) {
            return 0;
        }
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        for (String path : paths) {
            new File(path).delete();
            db.delete("images", "_data=?", new String[]{path});
        }
        return paths.size();
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() <= 3) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null || uri.getPathSegments().size() <= 3 || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** MediaStore.createWriteRequest/createDeleteRequest: a PendingIntent that starts the system's request to the user. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_WRITE_REQUEST_CALL.equals(method) && !MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            return null;
        }
        Intent request = new Intent(REQUEST).putExtras(extras).putExtra("method", method);
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, request,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** The user allowed the request: a delete request deletes its items; a write request's items are then writable. */
    public static void allow(Context context, Intent request) {
        if (MediaStore.CREATE_DELETE_REQUEST_CALL.equals(request.getStringExtra("method"))) {
            ClipData items = request.getParcelableExtra(MediaStore.EXTRA_CLIP_DATA, ClipData.class);
            for (int i = 0; i < items.getItemCount(); i++) {
                context.getContentResolver().delete(items.getItemAt(i).getUri(), null, null);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** "images" or "thumbnails" for content://media/<volume>/images/{media|thumbnails}[/id], else null. */
    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"images".equals(segments.get(1))) {
            return null;
        }
        if ("thumbnails".equals(segments.get(2))) {
            return "thumbnails";
        }
        if (!"media".equals(segments.get(2))) {
            return null;
        }
        scanFolder();
        return "images";
    }

    private void scanFolder() {
        List<File> files = new ArrayList<>();
        collect(root, files);
        Set<String> present = new HashSet<>();
        for (File file : files) {
            String path = file.getAbsolutePath();
            present.add(path);
            try (Cursor row = db.query("images", new String[]{"date_modified", "_size"}, "_data=?", new String[]{path}, null, null, null)) {
                boolean known = row.moveToFirst();
                if (known && row.getLong(0) == file.lastModified() / 1000 && row.getLong(1) == file.length()) {
                    continue;
                }
                ContentValues values = describe(file);
                if (known) {
                    db.update("images", values, "_data=?", new String[]{path});
                } else {
                    db.insert("images", null, values);
                }
            }
        }
        List<String> gone = new ArrayList<>();
        try (Cursor rows = db.query("images", new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!present.contains(rows.getString(0))) {
                    gone.add(rows.getString(0));
                }
            }
        }
        for (String path : gone) {
            db.delete("images", "_data=?", new String[]{path});
        }
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (mimeType(child) != null) {
                files.add(child);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "webp":
            case "gif":
            case "bmp":
            case "heic":
                return "image/" + ext;
            default:
                return null;
        }
    }

    private ContentValues describe(File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("relative_path", root.toURI().relativize(file.getParentFile().toURI()).getPath());
        values.put("mime_type", mimeType(file));
        values.put("_size", file.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException ignored) {
            // unreadable: no size, as MediaStore leaves it
        }
        values.put("width", Math.max(bounds.outWidth, 0));
        values.put("height", Math.max(bounds.outHeight, 0));
        long modified = file.lastModified();
        values.put("date_added", modified / 1000);
        values.put("date_modified", modified / 1000);
        long taken = modified;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (date != null) {
                taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(date).getTime();
            }
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                values.put("latitude", latLong[0]);
                values.put("longitude", latLong[1]);
            }
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            values.put("orientation", rotation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : rotation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : rotation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        } catch (Exception ignored) {
            // no EXIF, or an unreadable date: the file's time stands
        }
        values.put("datetaken", taken);
        return values;
    }
}
