/*
 * Abstract accessors for a library name, a Firelog event type and an enable flag.
 */
package app.collect;

public abstract class LoggingOptions {
  public abstract int getFirelogEventType();

  public abstract String getLibraryName();

  public abstract boolean isEnableFirelog();
}
