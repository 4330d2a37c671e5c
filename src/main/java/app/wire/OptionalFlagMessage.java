/*
 * Defines a message type with a value set, a child message and a one-byte flag that dynamicMethod
 * both reads and writes. Op 1 returns the flag; op 2 and any op below 1 or above 6 replace it with
 * 0 or 1; ops 3 to 6 give info, a new instance, an origin or the shared default.
 */
package app.wire;

public final class OptionalFlagMessage extends GeneratedMessageBase implements MessageFactory {
  private static final OptionalFlagMessage DEFAULT_INSTANCE = new OptionalFlagMessage();
  private int bitField0;
  /**
   * Starts as EmptyValueSet.EMPTY, so every new instance refers to that one set object.
   */
  private ValueSet values = EmptyValueSet.EMPTY;
  /**
   * Holds 2 until the first store, so op 1 on a fresh object returns a value distinct from the 0
   * or 1 the store branch writes.
   */
  private byte flagByte = 2;
  private ChildMessage child;

  public static OptionalFlagMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return this.flagByte;
      case 1:
      default: {
        // any other op stores whether an argument was given
        byte bitsValue = arg1 == null ? (byte) 0 : (byte)1;
        this.flagByte = (byte)(bitsValue);
        return null;
      }
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", ""
      });
      case 3: return new OptionalFlagMessage();
      case 4: {
        return new MessageOrigin(22);
      }
      case 5: return DEFAULT_INSTANCE;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(OptionalFlagMessage.class, DEFAULT_INSTANCE);
  }
}
