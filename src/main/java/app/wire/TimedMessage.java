/*
 * Defines a message type holding a time value, a ConfigMessage3 details field and a bit-field int,
 * driven by the op-code switch in dynamicMethod, with a shared default instance registered at
 * class initialization.
 */
package app.wire;

public final class TimedMessage extends GeneratedMessageBase implements MessageFactory {
  private static final TimedMessage DEFAULT_INSTANCE = new TimedMessage();
  private int bitField0;
  private TimeValue timestamp;
  private ConfigMessage3 details;

  public static TimedMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", ""
      });
      // Op 4 returns a new instance whose timestamp and details are null until set.
      case 3: return new TimedMessage();
      case 4: {
        return new MessageOrigin(7);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(TimedMessage.class, DEFAULT_INSTANCE);
  }
}
