/*
 * Defines a message type holding three int values, a bit-field int and an options list, whose
 * behaviour is reached through the op-code switch in dynamicMethod. A single default instance is
 * built and registered with GeneratedMessageBase during class initialization, and
 * getDefaultInstance hands out that same object.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class ConfigMessage2 extends GeneratedMessageBase implements MessageFactory {
  private static final ConfigMessage2 DEFAULT_INSTANCE = new ConfigMessage2();
  private int bitField0;
  private int port;
  private int retries;
  private int timeout;
  private Internal.ProtobufList options = EmptyLists.EMPTY;

  public static ConfigMessage2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      // Op 3 builds a fresh info object on each call, always around DEFAULT_INSTANCE rather than
      // this, so any instance answers with equivalent info.
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", FieldType.DEFAULT_TYPE, "",
        "", ""
      });
      case 3: return new ConfigMessage2();
      case 4: {
        return new MessageOrigin(1);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(ConfigMessage2.class, DEFAULT_INSTANCE);
  }
}
