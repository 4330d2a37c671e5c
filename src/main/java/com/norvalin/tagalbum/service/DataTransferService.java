/*
 * Keeps a foreground service, with a notification and a wake lock, alive while a TransferClient or
 * TransferServer stored on it runs. onCreate promotes the service to the foreground using
 * buildNotification and acquires the wake lock. stop removes the notification, ends the service
 * and stops both transfer objects, and onDestroy releases the lock. Clients reach the instance
 * through the binder set up in the constructor.
 */
package com.norvalin.tagalbum.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ForegroundPendingActivity;

import transfer.TransferClient;
import transfer.TransferServer;

public class DataTransferService extends BaseService<DataTransferService>
{

    @SuppressLint("WakelockTimeout")
    @Override
    public void onCreate() {
        Log.d("DataTransferService", "onCreate");
        super.onCreate();
        // Notification id 3 is also the id that stop cancels, so the two must stay the same.
        startForeground(3, buildNotification(ForegroundPendingActivity.class));

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // The lock has no timeout and is held until onDestroy releases it; if the power
            // service is unavailable, wakeLock stays null and onDestroy skips the release.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "TagAlbum:DataTransfer");
            wakeLock.acquire();
        }
    }

    public DataTransferService() {
        // The anonymous binder is an inner class of this instance, so getService gives bound
        // clients this same service object.
        binder = new ServiceBinder() {
            @Override
            public DataTransferService getService() {
                return DataTransferService.this;
            }
        };
    }

    public final Notification buildNotification(Class<?> target) {

        Intent intent = new Intent(this, target);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.foreground_service_title));
        PendingIntent mainPender;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; with request code 0 and FLAG_UPDATE_CURRENT, each target class reuses one
        // PendingIntent and refreshes its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mainPender = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mainPender = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(mainPender);

        // From Android 8 a notification must name a channel; creating a channel whose id already
        // exists keeps the existing one, so each build can run this step again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String adminChannelId = "DataTransferService";
            String adminChannelName = "DataTransferService";
            NotificationChannel adminChannel = new NotificationChannel(adminChannelId, adminChannelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            adminChannel.enableLights(true); // 设置提示灯
            adminChannel.setLightColor(Color.BLUE); // 设置提示灯颜色
            adminChannel.setShowBadge(true); // 显示角标
            adminChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 设置锁屏可见 VISIBILITY_PUBLIC=可见

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(adminChannel);
            }

            builder.setChannelId(adminChannelId);
        }

        return builder.build();
    }

    public PowerManager.WakeLock wakeLock;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DataTransferService", "onDestroy");
        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Overrides the base START_STICKY, so the system does not recreate this service after its
        // process is killed.
        return Service.START_NOT_STICKY;
    }


    /**
     * 结束当前所有任务
     */
    public void stop() {
        // 中止前台服务和通知栏显示
        stopForeground(true);
        //cancel方法只能取消该应用发的通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(3);
        //停止服务
        stopSelf();
        // stopSelf only schedules destruction, so the transfer objects are still stopped within
        // this call; nulling them makes a second stop skip them.
        if (transferJob != null) {
            transferJob.stop(false);
            transferJob = null;
        }
        if (transferSession != null) {
            transferSession.stop(false);
            transferSession = null;
        }
    }

    public TransferClient transferJob;
    public TransferServer transferSession;
}
