/*
 * Failure listener that records a send time on a TelemetryLogger, which starts that logger's
 * 30-minute quiet period.
 */
package app.collect;

import listener.FailureListener;

public final class TimedCallback implements FailureListener {
   /**
    * Selects the switch branch in onFailure; TelemetryLogger passes 0.
    */
   public final int kind;
   public final Object target;
   /**
    * Elapsed-realtime millis captured before the send, stored on failure.
    */
   public final long timestamp;

   public TimedCallback(Object target, long timestamp, int kind) {
      this.kind = kind;
      this.target = target;
      this.timestamp = timestamp;
   }

   @Override
   public final void onFailure(Exception exception) {
      // In both branches the target is cast to TelemetryLogger and the timestamp is stored, so a
      // target of another type throws ClassCastException.
      switch(this.kind) {
         case 0:
            TelemetryLogger logger = (TelemetryLogger)this.target;
            long loggerTime = this.timestamp;
            logger.lastSentMillis.set(loggerTime);
            return;
         default:
            TelemetryLogger stats = (TelemetryLogger)this.target;
            long statsTime = this.timestamp;
            stats.lastSentMillis.set(statsTime);
      }
   }
}
