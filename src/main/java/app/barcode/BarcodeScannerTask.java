package app.barcode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import java.util.List;
import java.util.Objects;

import app.model2.bb;

import w2.i_2;

import y2.c_2;
import y2.e;

/**
 * Forwards scan results and failures to a_5, and drops them silently while a_5 is null.
 */
public class BarcodeScannerTask extends e {

    public final z2.a_2 scanner;

    public BarcodeScannerTask(Context context, c_2 barcodeListener) {
        super(context, barcodeListener);
        d3.c_2 barcodeRegistrar = i_2.c().a(d3.c_2.class);
        // Fails fast with a NullPointerException if the registrar lookup returns null.
        Objects.requireNonNull(barcodeRegistrar);
        // Reports the Play services ML Kit artifact name when d3.a_2.c() is false, otherwise the
        // bundled one.
        scanner = new BarcodeScannerImpl(
                BarcodeScannerImpl.f,
                barcodeRegistrar.a.b(BarcodeScannerImpl.f),
                barcodeRegistrar.b.a(null),
                bb.c(!d3.a_2.c() ? "play-services-mlkit-barcode-scanning" : "barcode-scanning"));
    }

    @Override
    public void b(@NonNull Object result) {
        // The result must be a List, otherwise the cast throws ClassCastException.
        List barcodeList = (List) result;
        if (a_5 != null) {
            a_5.a(barcodeList);
        }
    }

    @Override
    public void a(@NonNull Exception e) {
        if (a_5 != null) {
            a_5.b(e);
        }
    }
}
