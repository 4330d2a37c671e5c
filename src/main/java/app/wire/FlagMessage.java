/*
 * Defines a message type with a list and a one-byte flag that dynamicMethod both reads and writes.
 * Op 1 returns the flag; op 2 and every op below 1 or above 6 overwrite it with 0 or 1; ops 3 to 6
 * give info, a new instance, an origin or the shared default.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class FlagMessage extends GeneratedMessageBase implements MessageFactory {
  private static final FlagMessage DEFAULT_INSTANCE = new FlagMessage();
  private Internal.ProtobufList items = EmptyLists.EMPTY;
  /**
   * Starts at 2, a value the store branch never writes, so op 1 returns 2 until a first store; for
   * example dynamicMethod(2, null, null) followed by dynamicMethod(1, null, null) returns 0.
   */
  private byte flagsByte = 2;

  public static FlagMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return this.flagsByte;
      case 1:
      default: {
        // any other op stores whether an argument was given
        byte bitsValue = arg1 == null ? (byte) 0 : (byte)1;
        this.flagsByte = (byte)(bitsValue);
        return null;
      }
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", NestedItem.class
      });
      case 3: return new FlagMessage();
      case 4: {
        return new MessageOrigin(26);
      }
      case 5: return DEFAULT_INSTANCE;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(FlagMessage.class, DEFAULT_INSTANCE);
  }
}
