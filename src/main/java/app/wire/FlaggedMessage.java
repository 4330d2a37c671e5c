/*
 * Defines a message type with a float, an int, a boolean, a nested message and a bit-field int,
 * driven through the op-code switch in dynamicMethod. Its shared default instance is registered
 * with GeneratedMessageBase when the class initializes.
 */
package app.wire;

public final class FlaggedMessage extends GeneratedMessageBase implements MessageFactory {
  private static final FlaggedMessage DEFAULT_INSTANCE = new FlaggedMessage();
  private int bitField0;
  private float scale;
  private int count;
  private boolean enabled;
  private NestedMessage nested;

  public static FlaggedMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", "", "",
        ZeroValueCheck.ZERO_CHECK, ""
      });
      case 3: return new FlaggedMessage();
      case 4: {
        return new MessageOrigin(23);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(FlaggedMessage.class, DEFAULT_INSTANCE);
  }
}
