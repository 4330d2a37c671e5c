/*
 * Defines a message type holding a float score, a byte-string tags field and a bit-field int,
 * driven by the op-code switch in dynamicMethod, with its default instance registered with
 * GeneratedMessageBase at class initialization.
 */
package app.wire;

import com.google.protobuf.ByteString;

public final class ScoreMessage extends GeneratedMessageBase implements MessageFactory {
  private static final ScoreMessage DEFAULT_INSTANCE = new ScoreMessage();
  private int bitField0;
  private float score;
  /**
   * Starts as ByteString.EMPTY rather than null, so each newly built instance, the default one
   * included, begins with a non-null tags value.
   */
  private ByteString tags = ByteString.EMPTY;

  public static ScoreMessage getDefaultInstance() {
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
      case 3: return new ScoreMessage();
      case 4: {
        return new MessageOrigin(15);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(ScoreMessage.class, DEFAULT_INSTANCE);
  }
}
