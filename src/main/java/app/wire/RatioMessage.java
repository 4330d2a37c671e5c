/*
 * Defines a message type holding one float ratio and a bit-field int, driven by the op-code switch
 * in dynamicMethod, with a shared default instance registered when the class initializes.
 */
package app.wire;

public final class RatioMessage extends GeneratedMessageBase implements MessageFactory {
  private static final RatioMessage DEFAULT_INSTANCE = new RatioMessage();
  private int bitField0;
  private float ratio;

  public static RatioMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", ""
      });
      // Op 4 returns a new instance with ratio 0.0f and bitField0 0, separate from
      // DEFAULT_INSTANCE.
      case 3: return new RatioMessage();
      case 4: {
        return new MessageOrigin(14);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(RatioMessage.class, DEFAULT_INSTANCE);
  }
}
