/*
 * Defines a message type with a config value, a float weight, a long deadline, a byte-string ratio
 * and a bit-field int, driven by the op-code switch in dynamicMethod. Its default instance is
 * registered with GeneratedMessageBase when the class initializes.
 */
package app.wire;

import com.google.protobuf.ByteString;

public final class WeightedMessage extends GeneratedMessageBase implements MessageFactory {
  private static final WeightedMessage DEFAULT_INSTANCE = new WeightedMessage();
  private int bitField0;
  private ConfigValue config;
  private float weight;
  private long deadline;
  /**
   * Starts as ByteString.EMPTY, so ratio is non-null in every new instance while weight starts at
   * 0.0f and deadline at 0.
   */
  private ByteString ratio = ByteString.EMPTY;

  public static WeightedMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", "", "",
        ""
      });
      case 3: return new WeightedMessage();
      case 4: {
        return new MessageOrigin(15);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(WeightedMessage.class, DEFAULT_INSTANCE);
  }
}
