/*
 * Defines a message type with eleven fields typed as other message classes, a boolean, a limits
 * field, two bit-field ints and a selected index, driven by the op-code switch in dynamicMethod.
 * Here op 5 returns a DefaultInstanceSelector built with 5. The shared default instance is
 * registered with GeneratedMessageBase at class initialization.
 */
package app.wire;

public final class SessionMessage extends GeneratedMessageBase implements MessageFactory {
  private static final SessionMessage DEFAULT_INSTANCE = new SessionMessage();
  private int bitField0;
  private int bitField1;
  private HeaderMessage header;
  private BodyMessage body;
  private SingleIntMessage footer;
  private TrailerMessage trailer;
  private MetaMessage meta;
  private ExtraMessage extra;
  private RoutingMessage routing;
  private AuthMessage auth;
  private CounterMessage primaryRef;
  private CounterMessage secondaryRef;
  private CounterMessage tertiaryRef;
  private boolean active;
  private LimitsMessage limits;
  /**
   * Starts at -1 rather than the int default 0 in every new instance, DEFAULT_INSTANCE included.
   */
  private int selectedIndex = -1;

  public static SessionMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(int op, Object arg1, Object arg2) {
    switch (op - 1) {
      case 0: return (byte) 1;
      case 1: return null;
      case 2: return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] {
        "", "", EnumRef.ENUM_VERIFIER, "", "",
        "", "", "", "", "",
        "", "", "", "", "",
        "", ""
      });
      case 3: return new SessionMessage();
      case 4: {
        return new DefaultInstanceSelector(5);
      }
      case 5: return DEFAULT_INSTANCE;
      default: return null;
    }
  }

  static {
    GeneratedMessageBase.registerDefaultInstance(SessionMessage.class, DEFAULT_INSTANCE);
  }
}
