/*
 * Sets the constant DEFAULT_FLAGS to 0 and looks up this class's logger on first initialization.
 */
package app.wire;

import java.util.logging.Logger;

public final class LoggerHolder {
  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
    Logger.getLogger(LoggerHolder.class.getName());
  }
}
