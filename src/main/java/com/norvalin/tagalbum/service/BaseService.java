/*
 * Base for the app's bound services. A subclass constructor assigns binder an anonymous
 * ServiceBinder whose getService returns the subclass instance, and onBind hands that binder to
 * each client. The lifecycle callbacks only log and delegate to LifecycleService, so LiveData
 * observers and other lifecycle owners follow the service's state. onStartCommand asks the system
 * to recreate the service after its process is killed, unless a subclass returns another value.
 */
package com.norvalin.tagalbum.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.LifecycleService;

public abstract class BaseService<T> extends LifecycleService {
    public Binder binder;

    public abstract class ServiceBinder extends Binder {
        public abstract T getService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        Log.d("BaseService", "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("BaseService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("BaseService", "onRebind");

        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        Log.d("BaseService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BaseService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("BaseService", "onStartCommand: " + intent);
        if (intent != null) {
            intent.getAction();
        }
        //返回 START_STICKY，若后续进程被杀死，服务会被重新创建，
        // 但不传递引起该进程创建的 Intent。
        return Service.START_STICKY;
    }

}
