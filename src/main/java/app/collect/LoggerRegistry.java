/*
 * Passes each payload result to every registered listener in list order. The constructor adds a
 * LogTransport only when the options enable Firelog; otherwise the list stays empty and onResult
 * does nothing.
 */
package app.collect;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LoggerRegistry implements ResultListener {
  @VisibleForTesting public final List loggers = new ArrayList();

  public LoggerRegistry(Context context, LoggingOptions loggingOptions) {
    if (loggingOptions.isEnableFirelog()) {
      loggers.add(new LogTransport(context, loggingOptions));
    }
  }

  @Override
  public final void onResult(LogPayload logPayload) {
    Iterator itr = loggers.iterator();
    while (itr.hasNext()) {
      // Each element must implement ResultListener, or this cast fails.
      ResultListener logger = (ResultListener) itr.next();
      logger.onResult(logPayload);
    }
  }
}
