/*
 * Copies six detector settings from an EventConfig and gives them value semantics. Two instances
 * are equal when formats, mode, performance, zoom, enabled and threshold each match under
 * Equality.equal.
 */
package app.collect;

import androidx.annotation.Nullable;

import java.util.Arrays;

import parcel.Equality;

public final class DetectorOptions {
    public final FormatSet formats;
    public final DeviceModel mode;
    public final Performance performance;
    public final Zoom zoom;
    public final Boolean enabled;
    public final Float threshold;

    public DetectorOptions(EventConfig configuration) {
        formats = configuration.formats;
        mode = configuration.mode;
        performance = configuration.performance;
        zoom = configuration.zoom;
        enabled = configuration.enabled;
        threshold = configuration.threshold;
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields, in the same order that equals compares them, so instances
        // that are equal hash alike.
        return Arrays.hashCode(new Object[]{formats, mode, performance, zoom, enabled, threshold});
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DetectorOptions)) {
            return false;
        }
        DetectorOptions detectorOptions = (DetectorOptions) obj;
        // Compares fields in declaration order and stops at the first mismatch.
        return Equality.equal(formats, detectorOptions.formats) && Equality.equal(mode, detectorOptions.mode) && Equality.equal(performance, detectorOptions.performance) && Equality.equal(zoom, detectorOptions.zoom) && Equality.equal(enabled, detectorOptions.enabled) && Equality.equal(threshold, detectorOptions.threshold);
    }
}
