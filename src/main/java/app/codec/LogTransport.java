/*
 * Sends log events through one of two loggers, chosen by the configured encoding. Encoding 0 uses
 * the JSON logger, which may be absent; any other value uses the logger that is always built.
 * buildRequest serializes the event with that encoding and wraps the bytes according to the
 * event's format.
 */
package app.codec;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public final class LogTransport implements LogSink {
  public final k2.b_2 logger;
  @Nullable
  public k2.b_2 fallbackLogger;
  public final LogConfig config;

  public LogTransport(Context context, LogConfig config) {
    this.config = config;
    k.a_2 acceptable = k.a_2.e;
    m.m_2.b(context);
    m.j_2 transport = m.m_2.a().c(acceptable);
    // The JSON logger only exists when the destination accepts JSON.
    boolean contains = k.a_2.d.contains(new j.b_2("json"));
    if (contains) {
      fallbackLogger = new e2.o_2<>(new t0.i8(transport, 1));
    }
    logger = new e2.o_2<>(new q0.x_2(transport, 3));
  }

  @Override
  public final void send(LogEncoder logEvent) {
    if (config.getEncoding() == 0) {
      // With encoding 0 and no JSON logger, the event is dropped without being serialized.
      if (fallbackLogger == null) {
        return;
      }
      ((j.f_2) fallbackLogger.get()).a(buildRequest(config, logEvent));
    } else {
      ((j.f_2) logger.get()).a(buildRequest(config, logEvent));
    }
  }

  @VisibleForTesting
  public static j.c_2 buildRequest(LogConfig config, LogEncoder logEvent) {
    int encoding = config.getEncoding();
    int format = logEvent.format;
    byte[] bytes = logEvent.serialize(encoding, false);

    // A nonzero format wraps the bytes with j.c_2.d; format 0 wraps them with j.c_2.e.
    if (format != 0) {
      return j.c_2.d(bytes);
    }
    return j.c_2.e(bytes);
  }
}
