/*
 * Defines a message type whose single key field is typed as Object, with a dispatch method that
 * answers op codes 1 to 6 and returns null for any other. The shared default instance is
 * registered with GeneratedMessageBase at class initialization.
 */
package app.wire;

public final class KeyedMessage extends GeneratedMessageBase implements MessageFactory {
  private static final KeyedMessage DEFAULT_INSTANCE = new KeyedMessage();
  private int bitField0 = 0;
  private Object key;

  public static KeyedMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", ObjectMessage.class, TextMessage.class, NumberMessage.class
      });
      // Op 4 returns a fresh KeyedMessage with a null key and a zero bit field, a separate object
      // from DEFAULT_INSTANCE.
      case 3: return new KeyedMessage();
      case 4: {
        return new MessageOrigin(0);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(KeyedMessage.class, DEFAULT_INSTANCE);
  }
}
