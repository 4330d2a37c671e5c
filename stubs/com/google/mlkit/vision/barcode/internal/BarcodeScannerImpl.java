// Stand-in for ML Kit's BarcodeScannerImpl (not served), on zxing: on its executor it reads the image's pixels and
// finds every code zxing knows (QR, Data Matrix, Aztec, PDF417, the 1D codes) with its bounding box; no code gives an
// empty list. f is the default options: all formats, trying harder.
package com.google.mlkit.vision.barcode.internal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import app.barcode.ImageInput;
import app.crop.CropInfo;
import logging.LibraryLogger;
import z2.a_2;

public class BarcodeScannerImpl implements a_2 {
    /**
     * With no POSSIBLE_FORMATS hint, zxing's MultiFormatReader also tries RSS-14 and RSS Expanded,
     * formats that ML Kit's barcode scanner does not report.
     */
    public static final Map<DecodeHintType, ?> f = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    private final Map<DecodeHintType, ?> options;
    private final MultiFormatReader detector;
    private final Executor executor;
    private final LibraryLogger logger;

    public BarcodeScannerImpl(Map<DecodeHintType, ?> options, MultiFormatReader detector, Executor executor,
                              LibraryLogger logger) {
        this.options = options;
        this.detector = detector;
        this.executor = executor;
        this.logger = logger;
    }

    @Override
    public Task<List<CropInfo>> process(ImageInput image) {
        Task<List<CropInfo>> task = new Task<>();
        executor.execute(() -> {
            try {
                task.setResult(detect(image));
            } catch (Exception e) {
                logger.log("detection failed: " + e);
                task.setException(e);
            }
        });
        return task;
    }

    private List<CropInfo> detect(ImageInput image) throws Exception {
        Bitmap bitmap = image.bitmap;
        if (image.rotation != 0) {
            Matrix m = new Matrix();
            m.postRotate(image.rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        List<CropInfo> codes = new ArrayList<>();
        Result[] results;
        synchronized (detector) {
            try {
                results = new GenericMultipleBarcodeReader(detector).decodeMultiple(binary, options);
            } catch (NotFoundException e) {
                results = new Result[0];
            }
        }
        for (Result r : results) {
            codes.add(new CropInfo(r, bounds(r.getResultPoints())));
        }
        return codes;
    }

    private static Rect bounds(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        return left > right ? null : new Rect((int) left, (int) top, (int) right, (int) bottom);
    }
}
