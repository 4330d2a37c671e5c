/*
 * Vision processor that builds an ML Kit barcode scanner from components in the shared registry
 * and reports to the listener given at construction.
 */
package app.barcode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import java.util.List;
import java.util.Objects;

import logging.LibraryLogger;

import mlkit.ComponentRegistry;

import vision.VisionProcessorBase;

/**
 * Forwards scan results and failures to the listener, and drops them silently while it is null.
 */
public class BarcodeScannerTask extends VisionProcessorBase {

    public final z2.a_2 scanner;

    public BarcodeScannerTask(Context context, BarcodeCallback barcodeListener) {
        super(context, barcodeListener);
        d3.c_2 barcodeRegistrar = ComponentRegistry.getInstance().get(d3.c_2.class);
        // Fails at construction with a NullPointerException if the registry has no d3.c_2
        // component.
        Objects.requireNonNull(barcodeRegistrar);
        // The scanner gets the static options, a detector obtained from the registrar for those
        // options, the registrar's executor and a logger. The logger's library name depends on
        // d3.a_2.c().
        scanner = new BarcodeScannerImpl(
                BarcodeScannerImpl.f,
                barcodeRegistrar.a.b(BarcodeScannerImpl.f),
                barcodeRegistrar.b.getExecutor(null),
                LibraryLogger.get(!d3.a_2.c() ? "play-services-mlkit-barcode-scanning" : "barcode-scanning"));
    }

    @Override
    public void onSuccess(@NonNull Object result) {
        // A result that is not a List throws ClassCastException here, even while the listener is
        // null.
        List barcodeList = (List) result;
        if (listener != null) {
            listener.onSuccess(barcodeList);
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        if (listener != null) {
            listener.onFailure(e);
        }
    }
}
