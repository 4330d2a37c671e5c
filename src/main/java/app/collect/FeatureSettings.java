/*
 * Holds the barcode formats taken from a QrDecoderFactory's delegate field, cast to
 * BarcodeFormats.
 */
package app.collect;

import app.ads.QrDecoderFactory;

public final class FeatureSettings {
    public final BarcodeFormats formats;

    public FeatureSettings(QrDecoderFactory settings) {
        formats = (BarcodeFormats) settings.delegate;
    }
}
