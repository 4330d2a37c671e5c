/*
 * Defines a message type with a string name, three int sizes and a bit-field int, driven by the
 * op-code switch in dynamicMethod. Its shared default instance is registered with
 * GeneratedMessageBase at class initialization.
 */
package app.wire;

public final class NamedMessage extends GeneratedMessageBase implements MessageFactory {
  private static final NamedMessage DEFAULT_INSTANCE = new NamedMessage();
  private int bitField0;
  private String name;
  private int sizeA;
  private int sizeB;
  private int sizeC;

  public static NamedMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", SizeCheck.DEFAULT_CHECK, "",
        NameCheck.DEFAULT_CHECK, "", ""
      });
      case 3: return new NamedMessage();
      case 4: {
        return new MessageOrigin(21);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(NamedMessage.class, DEFAULT_INSTANCE);
  }

  {
    // The instance initializer runs for every construction, DEFAULT_INSTANCE included, so name
    // starts as an empty string rather than null.
    this.name = "";
  }
}
