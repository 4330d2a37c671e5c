/*
 * Builds a LogManager for a LogConfig from four parts: the context and a w2.m_2 dependency from
 * the w2.i_2 components, a LogTransportHolder made from the context and config, and the config's
 * name.
 */
package app.codec;

import android.content.Context;

public final class LogTransportFactory extends w2.e {
  @Override
  public final Object a(Object value) {
    LogConfig config = (LogConfig) value;
    Object lock = LogManager.LOCK;
    w2.i_2 components = w2.i_2.c();
    Context context = w2.i_2.c().b();
    LogTransportHolder holder = new LogTransportHolder(context, config);
    String name = config.getName();
    Context context1 = components.b();
    w2.m_2 dependency = components.a(w2.m_2.class);
    return new LogManager(context1, dependency, holder, name);
  }
}
