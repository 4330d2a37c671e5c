/*
 * Holds a telemetry client created with options named "mlkit:vision", and an atomic last timestamp
 * that starts at -1 and is set by TimestampFailureListener on failure.
 */
package app.codec;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import telemetry.TelemetryClientImpl;

import java.util.concurrent.atomic.AtomicLong;

import parcel.TelemetryClient;
import parcel.ClientOptions;

public final class TimestampStore {
    public final TelemetryClient logger;
    public final AtomicLong lastTimestamp;

    @VisibleForTesting
    public TimestampStore(Context context, String mlkitName) {
        this.lastTimestamp = new AtomicLong(-1);
        ClientOptions focal = new ClientOptions("mlkit:vision");
        this.logger = new TelemetryClientImpl(context, focal);
    }
}
