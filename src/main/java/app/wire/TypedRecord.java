/*
 * Defines a message type whose only state is a list, driven by the op-code switch in
 * dynamicMethod; its op 3 info names NestedType, and its default instance is registered with
 * GeneratedMessageBase at class initialization.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class TypedRecord extends GeneratedMessageBase implements MessageFactory {
  private static final TypedRecord DEFAULT_INSTANCE = new TypedRecord();
  private Internal.ProtobufList items = EmptyLists.EMPTY;

  public static TypedRecord getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    // With op shifted down by one, op 1 gives the byte 1, op 2 gives null, and op 0 or any op
    // above 6 also gives null.
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", NestedType.class
      });
      case 3: return new TypedRecord();
      case 4: {
        return new MessageOrigin(20);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(TypedRecord.class, DEFAULT_INSTANCE);
  }
}
