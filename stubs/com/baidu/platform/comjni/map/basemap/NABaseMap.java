package com.baidu.platform.comjni.map.basemap;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for the Baidu Map SDK's native map bridge, as far as app.ads.AppUtils reaches into it: its read/write lock,
 * through the SDK's (obfuscated) accessor a().
 */
public class NABaseMap {
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public static ReadWriteLock a(NABaseMap map) {
        return map.lock;
    }
}
