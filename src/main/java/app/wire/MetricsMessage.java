/*
 * Defines a message type with four int counts, a bit-field int and two map fields, driven by the
 * op-code switch in dynamicMethod. An instance initializer sets both map fields of each instance,
 * the shared default registered during class initialization included, from
 * MapFieldLite.emptyMapField().
 */
package app.wire;

import com.google.protobuf.MapFieldLite;

public final class MetricsMessage extends GeneratedMessageBase implements MessageFactory {
  private static final MetricsMessage DEFAULT_INSTANCE = new MetricsMessage();
  private int bitField0;
  private int countA;
  private int countB;
  private int countC;
  private int countD;
  private MapFieldLite labels;
  private MapFieldLite labelsCopy;

  public static MetricsMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", "", "",
        "", "", ""
      });
      case 3: {
        return new MetricsMessage();
      }
      case 4: {
        return new MessageOrigin(12);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(MetricsMessage.class, DEFAULT_INSTANCE);
  }

  {
    this.labels = MapFieldLite.emptyMapField();
    // The assignment copies the reference, so right after construction both map fields point at
    // one map object.
    this.labelsCopy = this.labels;
  }
}
