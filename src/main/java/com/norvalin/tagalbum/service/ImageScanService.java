/*
 * Base for services that scan media items. A ScanThread reports to the service through
 * ScanListener, and subclasses decide through acceptImage and onNewImage which items to keep.
 * queryAddress feeds located items to the shared LocationUtil worker, whose AddressCallback result
 * comes back to the subclass.
 */
package com.norvalin.tagalbum.service;

import androidx.annotation.CallSuper;

import geocode.LocationUtil;
import geocode.TranslateUtil;

import album.model.MediaItem;

import app.footprint.FootprintRankCallback;

public abstract class ImageScanService<T> extends BaseService<T> implements TranslateUtil.TranslateCallback,
        LocationUtil.AddressCallback, FootprintRankCallback.RankListener, ScanThread.ScanListener {
    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();
    }

    public abstract boolean acceptImage(MediaItem item);

    public abstract boolean onNewImage(MediaItem item);

    /**
     * Queues the reverse-geocode lookup of a located item; the address comes back to
     * onAddressResult. Returns false: the item is not filed yet.
     */
    public boolean queryAddress(MediaItem item) {
        LocationUtil util = LocationUtil.getInstance();
        // Holding the request-queue lock for both the add and the worker check means concurrent
        // callers start a worker only when none is recorded.
        synchronized (util.requests) {
            util.requests.add(new LocationUtil.LookupRequest(item.latitude, item.longitude, item.mediaId, this));
            if (util.worker == null) {
                util.worker = util.new WorkerThread(null);
                util.worker.start();
            }
        }
        return false;
    }

    @Override
    public void onValuesUpdated(float[] values, boolean push, boolean update) {
    }
}
