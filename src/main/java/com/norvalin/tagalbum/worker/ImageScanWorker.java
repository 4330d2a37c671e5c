/*
 * Background job that scans the device for images and saves them to the album database through the
 * ScanListener callbacks, then queues location lookup and MD5 work. The listener methods open and
 * close database transactions, save each accepted image, report the newest and oldest stored image
 * times, and flush at the end. A run does nothing when the request is under 5 seconds old or the
 * main service is running.
 */
package com.norvalin.tagalbum.worker;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.ScanThread;

import app.util.AppUtils;

import java.util.Date;

import app.database.AlbumDatabaseHelper;

import album.model.MediaItem;

public class ImageScanWorker extends Worker implements ScanThread.ScanListener {
    private static final String TAG = "ImageScanWorker";

    public ImageScanWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public boolean acceptImage(MediaItem image) {
        Log.d(TAG, "onNewImage: " + image.path);
        AlbumDatabaseHelper helper = AlbumDatabaseHelper.getInstance();
        // The row id returned by saveImage is written back into the item; every image is accepted.
        image.mediaId = helper.saveImage(image, true);
        return true;
    }

    @Override
    public void beginBatch(int i) {
        AlbumDatabaseHelper.getInstance().beginTransaction();
    }

    @Override
    public long getLatestTime() {
        return AlbumDatabaseHelper.getInstance().getLatestImageTime();
    }

    @Override
    public long getOldestTime() {
        return AlbumDatabaseHelper.getInstance().getEarliestImageTime();
    }

    @Override
    public void endBatch() {
        AlbumDatabaseHelper.getInstance().endTransaction();
    }

    @Override
    public void finishScan() {
        AlbumDatabaseHelper.getInstance().flush();
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");
        long createTime = getInputData().getLong("createTime", 0);
        // createTime is in seconds, hence the multiplication by 1000 for Date; a missing value
        // reads as 0.
        Log.d(TAG, "worker create time: " + createTime + "(" + new Date(createTime * 1000) + ")");

        // A run within 5 seconds of createTime counts as the immediate first execution and is
        // skipped: created at 1000 and run at 1003 gives 3, so nothing is scanned.
        if (AppUtils.currentTimeSeconds() - createTime < 5) {
            Log.d(TAG, "ignore first execution");
        }
        else {
            try {
                // An interrupted wait is ignored and the run goes on.
                Thread.sleep(5000);
            }
            catch (InterruptedException ignored) {}
            if (AlbumApplication.instance.getMainService(null, false) != null) {
                Log.d(TAG, "main service is running");
            }
            else {
                Log.d(TAG, "scan images");
                ScanThread thread = new ScanThread(getApplicationContext());
                thread.callback = this;
                thread.startScan(false, true);

                // Location work needs a network connection; REPLACE cancels any pending request
                // under the same unique name, so only the newest one is kept.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                OneTimeWorkRequest locationQueryWorker = new OneTimeWorkRequest.Builder(
                        QueryLocationWorker.class)
                        .setConstraints(constraints)
                        .build();
                WorkManager.getInstance(getApplicationContext()).beginUniqueWork(
                        "com.norvalin.tagalbum.QueryLocation", ExistingWorkPolicy.REPLACE, locationQueryWorker).enqueue();
                // On API 23 and up the MD5 job waits for device idle; below that it reuses the
                // network constraint built above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    constraints = new Constraints.Builder()
                            .setRequiresDeviceIdle(true)
                            .build();
                }
                OneTimeWorkRequest calcMd5Request = new OneTimeWorkRequest
                        .Builder(CalcImageMd5Worker.class)
                        .setConstraints(constraints)
                        .build();
                WorkManager.getInstance(getApplicationContext()).beginUniqueWork(
                        "com.norvalin.tagalbum.CalcImageMd5", ExistingWorkPolicy.REPLACE, calcMd5Request).enqueue();
            }
        }
        return Result.success();
    }
}
