/*
 * Sends one telemetry record per logged method call, but stops sending for 30 minutes after a send
 * fails. The send time is stored in lastSentMillis only by the failure listener TimedCallback, so
 * successful sends never start the quiet period. logEvent is synchronized, so the throttle check
 * and the send happen together for each call.
 */
package app.collect;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;

import parcel.ClientOptions;
import parcel.TelemetryClient;
import telemetry.TelemetryClientImpl;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class TelemetryLogger {
   public final TelemetryClient client;
   /**
    * Elapsed-realtime millis of the last failed send; -1 means no failure has been recorded, so
    * sending is allowed.
    */
   public final AtomicLong lastSentMillis = new AtomicLong(-1L);

   @VisibleForTesting
   public TelemetryLogger(Context context, String name) {
      // Every instance uses the same fixed client option string; the name argument is not used.
      ClientOptions options = new ClientOptions("mlkit:vision");
      this.client = new TelemetryClientImpl(context, options);
   }

   /**
    * methodKey and resultStatusCode go into the record unchanged; the two times are recorded as
    * given, not checked against each other.
    */
   public final synchronized void logEvent(int methodKey, int resultStatusCode, long startTimeMillis, long endTimeMillis) {
      // Elapsed realtime is used because it keeps counting through sleep and is not changed by
      // wall-clock adjustments.
      long now = SystemClock.elapsedRealtime();
      // A failure at 1,000,000 ms blocks calls until the clock passes 2,800,000 ms; a call at
      // 2,000,000 ms is 1,000,000 ms later and is skipped.
      if (this.lastSentMillis.get() == -1L || now - this.lastSentMillis.get() > TimeUnit.MINUTES.toMillis(30L)) {
         TelemetryClient client = this.client;
         // Each record carries exactly one method invocation and no extra strings.
         TelemetryData data = new TelemetryData(0, Arrays.asList(new MethodInvocation[]{new MethodInvocation(methodKey, resultStatusCode, 0, startTimeMillis, endTimeMillis, (String)null, (String)null, 0)}));
         ((TelemetryClientImpl)client).send(data).addOnFailureListener(new TimedCallback(this, now, 0));
      }

   }
}
