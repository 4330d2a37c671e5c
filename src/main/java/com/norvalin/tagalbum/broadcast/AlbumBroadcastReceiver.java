/*
 * Reacts to system broadcasts, and to one app action, by their action string. A connectivity
 * change refreshes the application's online flag. Screen off stops the main service's discovery
 * thread, and screen on starts a new one when none is running. The temp-gallery action clears
 * expired thumbnail files on a background thread, while Wi-Fi and boot events are only logged.
 */
package com.norvalin.tagalbum.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.MainService;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import java.util.Objects;

import transfer.DiscoverServer;

/**
 * 系统广播接收器
 */
public class AlbumBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("AlbumBroadcastReceiver", "receive broadcast: " + action);
        // An intent without an action makes requireNonNull throw here.
        switch (Objects.requireNonNull(action)) {
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != info && info.isConnected()) {
                    Log.d("AlbumBroadcastReceiver", "wifi connected");
                }
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                Log.d("AlbumBroadcastReceiver", "network connect change");
                AlbumApplication.instance.online = AppUtils.isNetworkAvailable(context);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                Log.d("AlbumBroadcastReceiver", "receive boot complete");
                break;
            case Intent.ACTION_SCREEN_OFF:
                Log.d("AlbumBroadcastReceiver", "screen off");
                // May be null when no main service is available, so both the service and its
                // thread are checked before use.
                MainService mainService = AlbumApplication.instance.getMainService(null, false);
                if (null != mainService && null != mainService.clusterThread) {
                    mainService.clusterThread.stop(false);
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                Log.d("AlbumBroadcastReceiver", "screen on");
                mainService = AlbumApplication.instance.getMainService(null, false);
                // A new DiscoverServer replaces a missing or finished one rather than restarting
                // the old object.
                if (null != mainService && (null == mainService.clusterThread
                        || !mainService.clusterThread.isAlive())) {
                    mainService.clusterThread = new DiscoverServer(mainService);
                    mainService.clusterThread.start();
                }
                break;
            case "com.norvalin.tagalbum.action.CLEAR_TEMP_GALLERY":
                // File cleanup runs on its own thread because onReceive is called on the main
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        ThumbnailFileUtils.clearExpiredTemp(AlbumApplication.instance);
                    }
                }.start();
                break;
        }
    }
}
