/*
 * Bundles callbacks that each pair an owner with a payload fixed at construction; each method
 * casts both to the types it expects. It starts a transfer client for a URI once the service
 * binds, and fits a Baidu map to bounds when it loads. It copies matched camera config options and
 * starts CameraX initialization. Its success and failure handlers close the owner and wake threads
 * waiting on a FaceResult payload.
 */
package app.callback;

import android.app.NotificationManager;
import android.net.Uri;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.CameraX;
import androidx.camera.core.impl.Config;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.dialog.TagEditor;
import app.util.FaceUtils;
import app.util.FaceUtils.FaceResult;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.norvalin.tagalbum.service.DataTransferService;
import com.norvalin.tagalbum.service.ServiceBinder;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;

import transfer.ShareEventListener;
import transfer.TransferClient;

import java.util.List;

public final class SessionCallback implements Config.OptionMatcher, CallbackToFutureAdapter.Resolver, BaiduMap.OnMapLoadedCallback, b1.c_2, ServiceBinder.BindCallback, TagEditor.TagsListener, b1.d_2 {
    public SessionCallback(Object obj, Object obj2) {
        this.owner = obj;
        this.payload = obj2;
    }

    @Override // com.norvalin.tagalbum.service.ServiceBinder.BindCallback
    public final void onServiceBound(Object obj) {
        DataTransferClientActivity dataTransferClientActivity = (DataTransferClientActivity) this.owner;
        Uri uri = (Uri) this.payload;
        DataTransferService dataTransferService = (DataTransferService) obj;
        dataTransferClientActivity.transferService = dataTransferService;
        ShareEventListener listener = dataTransferClientActivity.transferListener;
        // The client connects to the URI's host and port; Uri.getPort gives -1 when the URI names
        // no port.
        dataTransferService.transferJob = new TransferClient(dataTransferService, uri.getHost(), uri.getPort(), listener);
        dataTransferService.transferJob.start();
        DataTransferService transferService = dataTransferClientActivity.transferService;
        ((NotificationManager) transferService.getSystemService("notification")).notify(3, transferService.buildNotification(DataTransferClientActivity.class));
    }

    @Override // b1.c_2
    public final void onFailure(Exception e) {
        h3.d_2 f = (h3.d_2) this.owner;
        FaceResult r = (FaceResult) this.payload;
        // The owner is closed before the waiter is woken. notify wakes only one thread waiting on
        // r and must run while holding its lock.
        f.close();
        synchronized (r) {
            r.notify();
        }
    }

    @Override // com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback
    public final void onMapLoaded() {
        FootprintMapActivity footprintMapActivity = (FootprintMapActivity) this.owner;
        LatLngBounds latLngBounds = (LatLngBounds) this.payload;
        int i = footprintMapActivity.mapPadding;
        // The same padding value is applied to all four sides of the bounds.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(latLngBounds, i, i, i, i);
        footprintMapActivity.baiduMap.setMapStatus(update);
        // mapLoaded becomes true only after the map status has been applied.
        footprintMapActivity.mapLoaded = true;
    }

    @Override // androidx.camera.core.impl.Config.OptionMatcher
    public final boolean onOptionMatched(Config.Option option) {
        CaptureRequestOptions.Builder builder = (CaptureRequestOptions.Builder) this.owner;
        Config config = (Config) this.payload;
        // Each matched option is copied with its own priority and value; returning true keeps the
        // enumeration going.
        builder.getMutableConfig().insertOption(option, config.getOptionPriority(option), config.retrieveOption(option));
        return true;
    }

    @Override // b1.d_2
    public final void onSuccess(Object obj) {
        h3.d_2 faceDetector = (h3.d_2) this.owner;
        FaceResult faceResult = (FaceResult) this.payload;
        List list = (List) obj;
        faceDetector.close();
        // An empty list leaves yaw and pitch as they were and only wakes the waiter.
        if (list.size() == 0) {
            synchronized (faceResult) {
                faceResult.notify();
            }
            return;
        }
        // Only the first entry sets yaw and pitch, each passed through quantizeAngle before the
        // waiter is woken.
        h3.a_2 face = (h3.a_2) list.get(0);
        faceResult.yaw = FaceUtils.quantizeAngle(face.g);
        faceResult.pitch = FaceUtils.quantizeAngle(face.f);
        synchronized (faceResult) {
            faceResult.notify();
        }
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The returned string only labels the future for debugging.
        ProcessCameraProvider.a((ProcessCameraProvider) this.owner, (CameraX) this.payload, completer);
        return "ProcessCameraProvider-initializeCameraX";
    }

    public final Object owner;
    public final Object payload;
}
