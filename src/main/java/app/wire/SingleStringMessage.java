/*
 * Defines a message type with one field, typed StringEnumMessage and named bitField0, driven by
 * the op-code switch in dynamicMethod. The default instance is registered at class initialization
 * and handed out by two static accessors.
 */
package app.wire;

public final class SingleStringMessage extends GeneratedMessageBase implements MessageFactory {
  private static final SingleStringMessage DEFAULT_INSTANCE = new SingleStringMessage();
  private StringEnumMessage bitField0;

  /**
   * Returns the same object as getDefaultInstance, so callers of either share one instance.
   */
  public static SingleStringMessage getSharedInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SingleStringMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        ""
      });
      case 3: return new SingleStringMessage();
      case 4: {
        return new MessageOrigin(25);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(SingleStringMessage.class, DEFAULT_INSTANCE);
  }
}
