package app.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * An {@link ApiException} without extra detail.
 */
public class StatusException extends ApiException {
    /**
     * The message is built as in ApiException, for example "7: x".
     */
    public StatusException(@NonNull Status status) {
        super(status);
    }
}
