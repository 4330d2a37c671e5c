/*
 * Defines a message type with three ints, an Object payload, a list and a bit-field int, driven by
 * the op-code switch in dynamicMethod. The op 3 info names ItemMessage and SubItemMessage, and the
 * shared default instance is registered when the class initializes.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class TraceRecord extends GeneratedMessageBase implements MessageFactory {
  private static final TraceRecord DEFAULT_INSTANCE = new TraceRecord();
  private int bitField0;
  private int count;
  private int flags = 0;
  private int sizeHint;
  private Object payload;
  /**
   * Starts as the shared EmptyLists.EMPTY, so new instances hold one common list object until it
   * is replaced.
   */
  private Internal.ProtobufList items = EmptyLists.EMPTY;

  public static TraceRecord getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", "", "",
        "", ItemMessage.class, "", SubItemMessage.class
      });
      case 3: return new TraceRecord();
      case 4: {
        return new MessageOrigin(14);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(TraceRecord.class, DEFAULT_INSTANCE);
  }
}
