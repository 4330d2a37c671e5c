/*
 * Holds four float bounds in a message whose dynamicMethod answers numbered requests with a
 * validity byte, an info record, a new instance, a MessageOrigin or the shared default instance.
 * The static block builds that default once and passes it with the class to
 * registerDefaultInstance.
 */
package app.wire;

public final class BoundsMessage extends GeneratedMessageBase implements MessageFactory {

    private static final BoundsMessage DEFAULT_INSTANCE;
    private int bitField0;
    private float left;
    private float top;
    private float right;
    private float bottom;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        // Subtracting one maps methodId 1 to opcode 0, so methodId 3 gives opcode 2 and the info
        // record; ids with no branch, such as 2 or 7, return null.
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            }
            if (opcode == 3) {
                return new BoundsMessage();
            }
            if (opcode == 4) {
                return new MessageOrigin(5);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static BoundsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        BoundsMessage instance = new BoundsMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(BoundsMessage.class, instance);
    }
}
