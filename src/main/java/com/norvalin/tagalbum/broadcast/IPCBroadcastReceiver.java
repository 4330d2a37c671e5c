/*
 * Handles app-internal broadcasts sent between the app's processes. It tells the lite service to
 * stop scanning, and binds the lite service to the main service once that service reports itself
 * created. It asks the main service to scan when a new image is announced. It also schedules a
 * one-time alarm that later delivers the temp-gallery cleanup action to AlbumBroadcastReceiver.
 */
package com.norvalin.tagalbum.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.LiteService;
import com.norvalin.tagalbum.service.MainService;

import java.util.Objects;

public class IPCBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    /**
     * Outside the main process, constructing the receiver calls getLiteService with true, before
     * any broadcast is handled.
     */
    public IPCBroadcastReceiver() {
        if (!AlbumApplication.instance.mainProcess) {
            AlbumApplication.instance.getLiteService(null, true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        Log.d("IPCBroadcastReceiver", "receive broadcast " + action);
        switch (Objects.requireNonNull(action)) {
            case ".STOP_SCAN":
                LiteService service = AlbumApplication.instance.getLiteService(null, false);
                if (null != service) {
                    service.stopScan();
                }
                break;
            case "com.norvalin.tagalbum.action.MAIN_SERVICE_CREATED":
                service = AlbumApplication.instance.getLiteService(null, false);
                if (null != service) {
                    Log.d("LiteService", "mainServiceCreated");
                    // The connected and bound flags make repeated created broadcasts bind at most
                    // once; the service itself is passed as the connection callback.
                    if (!service.connected) {
                        service.connected = true;
                        if (!service.bound) {
                            service.bound = true;
                            // Flags 0 omit BIND_AUTO_CREATE, so this only attaches to a main
                            // service that already exists, which this broadcast reports.
                            service.bindService(new Intent(service, MainService.class), service, 0);
                        }
                    }
                }
                break;
            case "com.norvalin.tagalbum.action.NEW_IMAGE":
                MainService mainService = AlbumApplication.instance.getMainService(null, false);
                if (null != mainService) {
                    mainService.startScan(true, true);
                }
                break;
            case "com.norvalin.tagalbum.action.CREATE_CLEAR_TEMP_GALLERY_ALARM":
                // 10分钟触发清理临时目录
                Intent clearIntent = new Intent(context, AlbumBroadcastReceiver.class);
                clearIntent.setAction("com.norvalin.tagalbum.action.CLEAR_TEMP_GALLERY");
                // The request code and intent are the same each time, so a new alarm replaces one
                // still pending rather than adding another.
                PendingIntent clearPendingIntent = PendingIntent.getBroadcast(context, 0, clearIntent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // 10分钟触发清理临时目录
                long triggerAt = System.currentTimeMillis() + 1000 * 60 * 10;
                // RTC_WAKEUP counts against wall-clock time and wakes the device when the alarm
                // fires.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, clearPendingIntent);
                break;
        }
    }
}
