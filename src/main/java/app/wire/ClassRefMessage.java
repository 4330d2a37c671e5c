/*
 * Defines a message type whose only state is a list, driven by an op-code switch in dynamicMethod
 * whose op 3 info names TraceRecord. One default instance is built and registered with
 * GeneratedMessageBase when the class initializes, and getDefaultInstance returns that same
 * object.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class ClassRefMessage extends GeneratedMessageBase implements MessageFactory {
  private static final ClassRefMessage DEFAULT_INSTANCE = new ClassRefMessage();
  private Internal.ProtobufList items = EmptyLists.EMPTY;

  public static ClassRefMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    // Op is shifted down by one, so op 1 maps to case 0 and op 6 to case 5; op 0, negative ops and
    // ops above 6 return null.
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", TraceRecord.class
      });
      case 3: return new ClassRefMessage();
      case 4: {
        return new MessageOrigin(6);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    // Static initializers run in text order, so DEFAULT_INSTANCE is already built when it is
    // registered here.
    GeneratedMessageBase.registerDefaultInstance(ClassRefMessage.class, DEFAULT_INSTANCE);
  }
}
