package app.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * <p>The result of an operation, described by its {@link #getStatus() status}.</p>
 */
public interface Result {
    /**
     * Must never return null, per the NonNull annotation.
     */
    @NonNull
    Status getStatus();
}
