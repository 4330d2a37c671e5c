/*
 * Background job that fills in missing MD5 hashes for images in the album database. It does
 * nothing while the main service is running. Otherwise it reads every row whose hash is null or
 * empty and closes the cursor. It then hashes each file and writes back non-empty results until
 * about a minute has passed.
 */
package com.norvalin.tagalbum.worker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norvalin.tagalbum.AlbumApplication;

import app.util.ThumbnailFileUtils;

import java.util.ArrayList;

import app.database.AlbumDatabaseHelper;

import album.model.MediaItem;

public class CalcImageMd5Worker extends Worker {
    private static final String TAG = "CalcImageMd5Worker";

    public CalcImageMd5Worker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");
        if (AlbumApplication.instance.getMainService(null, false) != null) {
            // nothing to do while the main service is running
            return Result.success();
        }
        AlbumDatabaseHelper helper = AlbumDatabaseHelper.getInstance();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(false, "t_image_info", new String[] {"id", "path"},
                "md5_hash is null or length(md5_hash)=0", null, null, null, null,
                null);
        // items stays null when no row matches, which ends the run early with success.
        ArrayList<MediaItem> items = null;
        if (cursor.getCount() != 0) {
            items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.mediaId = cursor.getInt(cursor.getColumnIndex("id"));
                item.path = cursor.getString(cursor.getColumnIndex("path"));
                items.add(item);
            }
        }
        cursor.close();
        if (items == null) {
            return Result.success();
        }
        long startTime = System.currentTimeMillis();
        for (MediaItem item : items) {
            // The check runs before each file, so one large file can still push the run past 60
            // seconds. Rows not reached keep an empty hash and are picked up by a later run.
            if (System.currentTimeMillis() - startTime > 60 * 1000) {
                Log.d(TAG, "execute time too long, exit and wait for next execution");
                break;
            }
            // The hash is held in the item's mimeType field; an empty result is not written, so
            // that row is queried again next time.
            item.mimeType = ThumbnailFileUtils.getFileMd5(item.path);
            Log.d(TAG, "calc md5 for image " + item.mediaId + ": " + item.mimeType);
            if (!TextUtils.isEmpty(item.mimeType)) {
                helper.updateMd5Hash(item.mediaId, item.mimeType);
            }
        }
        return Result.success();
    }
}
