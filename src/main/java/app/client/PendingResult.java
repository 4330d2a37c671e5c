/*
 * Abstract type parameterised by a Result type, declaring a callback interface that receives a
 * Status.
 */
package app.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public abstract class PendingResult<R extends Result> {

    public interface StatusCallback {
        void onStatus(@NonNull Status status);
    }
}
