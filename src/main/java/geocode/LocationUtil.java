package geocode;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The address of a photo's location, asked of the Baidu geocoder. Requests wait in one shared
 * queue, which a single worker thread works through from the front; a request stays in the queue
 * while it is being looked up, so findRequest also finds the one in progress. Each result, or null
 * when the geocoder gave no answer, goes to the request's callback on the worker thread. After three
 * unanswered lookups in a row the queue pauses for an hour (lookupDirectly still asks meanwhile).
 * Coordinates are GPS degrees, latitude first, as LatLng takes them.
 */
public class LocationUtil {
    public static final String TAG = "LocationUtil";

    private static LocationUtil instance;

    /** Locked by every reader and writer; the front is looked up next. */
    public final List<LookupRequest> requests = new ArrayList<>();
    public volatile WorkerThread worker;
    public volatile int failureCount;
    public volatile long lastFailureTime;

    public interface AddressCallback {
        void onAddressResult(ReverseGeoCodeResult result, int imageId);
    }

    public static class LookupRequest {
        public final float latitude;
        public final float longitude;
        public final int imageId;
        public AddressCallback callback;

        public LookupRequest(float latitude, float longitude, int imageId, AddressCallback callback) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.imageId = imageId;
            this.callback = callback;
        }
    }

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public LookupRequest findRequest(int imageId) {
        synchronized (requests) {
            for (LookupRequest request : requests) {
                if (request.imageId == imageId) {
                    return request;
                }
            }
        }
        return null;
    }

    public boolean hasPendingRequests() {
        synchronized (requests) {
            return !requests.isEmpty();
        }
    }

    /** One lookup on its own thread, outside the queue and its failure count. */
    public void lookupDirectly(float latitude, float longitude, int imageId, AddressCallback callback) {
        new Thread(() -> callback.onAddressResult(lookup(latitude, longitude), imageId), TAG).start();
    }

    /** The geocoder's answer for a GPS point, waited for up to 10 s; null when none came. */
    public static ReverseGeoCodeResult lookup(float latitude, float longitude) {
        GeoCoder geoCoder;
        try {
            geoCoder = GeoCoder.newInstance();
        } catch (Exception e) {
            Log.w(TAG, "geocoder not available: " + e.getMessage());
            return null;
        }
        ReverseGeoCodeResult[] answer = new ReverseGeoCodeResult[1];
        CountDownLatch answered = new CountDownLatch(1);
        geoCoder.setOnGetGeoCodeResultListener(result -> {
            answer[0] = result;
            answered.countDown();
        });
        try {
            if (geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(gpsToBaiduLatLng(latitude, longitude)))) {
                answered.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            geoCoder.destroy();
        }
        return answer[0];
    }

    /** Baidu's formatted address of the result. */
    public static String formatAddress(ReverseGeoCodeResult result) {
        return result == null ? null : result.getAddress();
    }

    /** The place below the district: the town, or the street where there is no town. */
    public static String getDisplayName(ReverseGeoCodeResult result) {
        ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
        if (address == null) {
            return null;
        }
        return !TextUtils.isEmpty(address.town) ? address.town : address.street;
    }

    /** A GPS point (WGS-84) in Baidu's map coordinates (BD-09). */
    public static LatLng gpsToBaiduLatLng(float latitude, float longitude) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(latitude, longitude)).convert();
    }

    public class WorkerThread extends Thread {
        /** The recovered caller passes null (its compiler's access marker); nothing is read from it. */
        public WorkerThread(Object unused) {
            super(TAG);
        }

        @Override
        public void run() {
            while (true) {
                LookupRequest request;
                synchronized (requests) {
                    if (requests.isEmpty()) {
                        worker = null;
                        return;
                    }
                    request = requests.get(0);
                }
                if (failureCount >= 3) {
                    long wait = lastFailureTime + 3600000L - System.currentTimeMillis();
                    if (wait > 0) {
                        try {
                            Thread.sleep(Math.min(wait, 60000L));
                        } catch (InterruptedException ignored) {
                        }
                        continue;
                    }
                    failureCount = 0;
                }
                ReverseGeoCodeResult result = lookup(request.latitude, request.longitude);
                if (result == null) {
                    failureCount++;
                    lastFailureTime = System.currentTimeMillis();
                } else {
                    failureCount = 0;
                }
                synchronized (requests) {
                    requests.remove(request);
                }
                if (request.callback != null) {
                    request.callback.onAddressResult(result, request.imageId);
                }
            }
        }
    }
}
