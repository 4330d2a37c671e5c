// Stand-in for the device's camera, as CameraX's bound camera: its frames are the images of the file or folder named
// by the setting "camera" (Start's -Dcamera=FILE|DIR), shown in turn, over and over, while its owner is started. Each
// frame goes to the preview and, zoomed and filling the sensor's 1080p frame, as a YUV_420_888 image (its luminance plane), to the analyzer; the next frame waits
// until the analyzer has closed the last. No file or folder: no frames. A still scene stops: an image that the analyzer
// has had three times, unchanged and at the same zoom, is not sent again until the file or the zoom changes (the
// analyzer would answer the same, and each answer is a message to the main thread, which then never rests).
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public final class FileCamera implements Camera, CameraControl, CameraInfo, ZoomState {
    private static final float MAX_ZOOM = 4f;
    /** The short side of the frames the analyzer gets, as a 1080p camera's. */
    private static final int FRAME_SIZE = 1080;

    private final LifecycleOwner owner;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MutableLiveData<Integer> torch = new MutableLiveData<>(0);
    private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(this);
    private final Thread thread;
    private Preview preview;
    private ImageAnalysis analysis;
    private volatile float zoomRatio = 1f;
    private volatile boolean closed;

    public FileCamera(LifecycleOwner owner, UseCase... useCases) {
        this.owner = owner;
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                preview = (Preview) useCase;
            } else if (useCase instanceof ImageAnalysis) {
                analysis = (ImageAnalysis) useCase;
            }
        }
        thread = new Thread(this::run, "FileCamera");
        thread.setDaemon(true);
        thread.start();
    }

    /** The images the camera sees: the file, or the files of the folder in name order. */
    private static File[] frames() {
        File source = new File(System.getProperty("camera", ""));
        File[] files = source.isDirectory() ? source.listFiles(File::isFile) : source.isFile() ? new File[]{source} : new File[0];
        Arrays.sort(files);
        return files;
    }

    private void run() {
        File[] files = frames();
        File shown = null;
        Map<String, Integer> had = new HashMap<>(); // the frames the analyzer has had: the file as it was, at a zoom
        try {
            for (int i = 0; !closed && files.length > 0; i = (i + 1) % files.length) {
                Thread.sleep(100);
                if (!owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    had.clear(); // the camera opens anew
                    continue;
                }
                String frame = files[i] + " " + files[i].lastModified() + " " + zoomRatio;
                if (had.getOrDefault(frame, 0) >= 3) {
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(files[i].getPath());
                if (bitmap != null) {
                    if (show(bitmap, files[i] != shown)) {
                        had.merge(frame, 1, Integer::sum);
                    }
                    shown = files[i];
                }
            }
        } catch (InterruptedException e) {
            // closed
        }
    }

    /** The frame to the analyzer and, when the camera sees another image (changed), to the preview; false: no analyzer. */
    private boolean show(Bitmap frame, boolean changed) throws InterruptedException {
        if (changed && preview != null && preview.surfaceProvider != null) {
            Preview.SurfaceProvider provider = preview.surfaceProvider;
            main.post(() -> provider.onFrame(frame));
        }
        Bitmap bitmap = frame;
        if (analysis == null || analysis.analyzer == null) {
            return false;
        }
        float ratio = zoomRatio; // the zoom: the middle 1/ratio of the image
        if (ratio > 1f) {
            int w = (int) (bitmap.getWidth() / ratio);
            int h = (int) (bitmap.getHeight() / ratio);
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        }
        float scale = (float) FRAME_SIZE / Math.min(bitmap.getWidth(), bitmap.getHeight()); // the sensor's frame
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[pixels.length];
        for (int p = 0; p < pixels.length; p++) {
            int c = pixels[p];
            luminance[p] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
        }
        Semaphore closedFrame = new Semaphore(0);
        ImageProxy.PlaneProxy plane = () -> ByteBuffer.wrap(luminance);
        ImageProxy image = new ImageProxy() {
            @Override
            public void close() {
                closedFrame.release();
            }

            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public PlaneProxy[] getPlanes() {
                return new PlaneProxy[]{plane};
            }
        };
        ImageAnalysis.Analyzer analyzer = analysis.analyzer;
        analysis.executor.execute(() -> analyzer.analyze(image));
        closedFrame.acquire();
        return true;
    }

    public void close() {
        closed = true;
        thread.interrupt();
    }

    private static ListenableFuture<Void> done() {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        future.set(null);
        return future;
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean on) {
        torch.postValue(on ? 1 : 0);
        return done();
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        zoomRatio = Math.max(1f, Math.min(MAX_ZOOM, ratio));
        zoom.postValue(this);
        return done();
    }

    @Override
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        return setZoomRatio(1f + Math.max(0f, Math.min(1f, linearZoom)) * (MAX_ZOOM - 1f));
    }

    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        return done();
    }

    @Override
    public boolean hasFlashUnit() {
        return true;
    }

    @Override
    public LiveData<Integer> getTorchState() {
        return torch;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoom;
    }

    @Override
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public float getMaxZoomRatio() {
        return MAX_ZOOM;
    }

    @Override
    public float getMinZoomRatio() {
        return 1f;
    }

    @Override
    public float getLinearZoom() {
        return (zoomRatio - 1f) / (MAX_ZOOM - 1f);
    }
}
