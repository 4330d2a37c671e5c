package com.norvalin.tagalbum.service;

import androidx.annotation.CallSuper;

import geocode.LocationUtil;
import geocode.TranslateUtil;

import album.model.MediaItem;

import app.footprint.FootprintRankCallback;

/**
 * Base for scanning services that take translation, address, rank and scan callbacks. Subclasses
 * decide through acceptImage which items pass.
 */
public abstract class ImageScanService<T> extends BaseService<T> implements TranslateUtil.TranslateCallback,
        LocationUtil.AddressCallback, FootprintRankCallback.RankListener, ScanThread.ScanListener {
    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();
    }

    public abstract boolean acceptImage(MediaItem item);

    /**
     * Value updates from the rank listener are ignored.
     */
    @Override
    public void onValuesUpdated(float[] values, boolean push, boolean update) {
    }
}
