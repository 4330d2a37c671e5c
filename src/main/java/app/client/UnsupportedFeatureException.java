/*
 * Unsupported-operation exception holding a Feature; its message is Missing followed by the
 * feature's string form, or null when none was given.
 */
package app.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.Feature;

public final class UnsupportedFeatureException extends UnsupportedOperationException {
    public final Feature feature;
    public UnsupportedFeatureException(@NonNull Feature feature) {
        this.feature = feature;
    }

    @Override
    @NonNull public String getMessage() {
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
