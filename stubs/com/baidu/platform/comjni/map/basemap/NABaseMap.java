// Stand-in for the Baidu map SDK's native base map (com.baidu.platform.comjni.map.basemap.NABaseMap, not served); only
// its lock and the accessor a(map) to it, which app.ads.AppUtils.unlockReadLock calls. No map is drawn.
package com.baidu.platform.comjni.map.basemap;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NABaseMap {
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public static ReadWriteLock a(NABaseMap map) {
        return map.lock;
    }
}
