/*
 * Records a fixed timestamp into a TimestampStore when a task fails, overwriting lastTimestamp
 * whatever the exception is.
 */
package app.codec;

import listener.FailureListener;

public final class TimestampFailureListener implements FailureListener {
    public final TimestampStore store;
    public final long timestamp;

    public TimestampFailureListener(TimestampStore store, long timestamp) {
        this.store = store;
        this.timestamp = timestamp;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.store.lastTimestamp.set(this.timestamp);
    }
}
