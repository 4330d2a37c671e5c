/*
 * Holds barcode settings copied from a shared Builder and gives them value semantics: two
 * instances are equal when formats, autoZoom, performance, width and height each match under
 * Equality.equal.
 */
package app.collect;

import androidx.annotation.Nullable;

import java.util.Arrays;

import parcel.Equality;
import builders.Builder;

public final class BarcodeParams {
    public final BarcodeFormats formats;
    public final Boolean autoZoom;
    public final DetectorOptions performance;
    public final Integer width;
    public final Integer height;

    /**
     * Each field is cast from the builder's untyped field, so a builder holding another type in
     * that field throws ClassCastException here.
     */
    public BarcodeParams(Builder builder) {
        formats = (BarcodeFormats) builder.formats;
        autoZoom = (Boolean) builder.autoZoom;
        performance = (DetectorOptions) builder.performance;
        width = (Integer) builder.width;
        height = (Integer) builder.height;
    }

    @Override
    public final int hashCode() {
        // The array has a constant null in its third slot, lining up with the constant third
        // comparison in equals, so equal instances hash alike.
        return Arrays.hashCode(new Object[]{formats, autoZoom, null, performance, width, height});
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof BarcodeParams)) {
            return false;
        }
        BarcodeParams parameters = (BarcodeParams) object;
        return Equality.equal(formats, parameters.formats) && Equality.equal(autoZoom, parameters.autoZoom) && Equality.equal(null, null) && Equality.equal(performance, parameters.performance) && Equality.equal(width, parameters.width) && Equality.equal(height, parameters.height);
    }
}
