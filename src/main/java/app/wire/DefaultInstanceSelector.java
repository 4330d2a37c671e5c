/*
 * Seeds a BaseBuilder with the default instance of a message class chosen by number. The
 * constructor hands the number to a static lookup and passes the resulting default to the
 * superclass; DoubleMessage2 and SchemaMessage build one of these in their dynamicMethod, each
 * with its own number.
 */
package app.wire;

public final class DefaultInstanceSelector extends BaseBuilder implements MessageFactory {

    public DefaultInstanceSelector(int arg0) {
        // A static helper is needed because the argument to super cannot use instance members
        // before the superclass constructor has run.
        super(selectDefaultInstance(arg0));
    }

    /**
     * Maps 1 through 29 to one default instance each; 20 yields DoubleMessage2 and 28 yields
     * SchemaMessage, the numbers those two classes pass in.
     */
    private static GeneratedMessageBase selectDefaultInstance(int arg0) {
        switch (arg0) {
            case 1:
                return Message1.getDefaultInstance();
            case 2:
                return Message2.getDefaultInstance();
            case 3:
                return Message3.getDefaultInstance();
            case 4:
                return IntStringsMessage.getDefaultInstance();
            case 5:
                return SessionMessage.getDefaultInstance();
            case 6:
                return Message6.getDefaultInstance();
            case 7:
                return Message7.getDefaultInstance();
            case 8:
                return Message8.getDefaultInstance();
            case 9:
                return Message9.getDefaultInstance();
            case 10:
                return Message10.getDefaultInstance();
            case 11:
                return Message11.getDefaultInstance();
            case 12:
                return Message12.getDefaultInstance();
            case 13:
                return Message13.getDefaultInstance();
            case 14:
                return Message14.getDefaultInstance();
            case 15:
                return Message15.getDefaultInstance();
            case 16:
                return Message16.getDefaultInstance();
            case 17:
                return Message17.getDefaultInstance();
            case 18:
                return Message18.getDefaultInstance();
            case 19:
                return Message19.getDefaultInstance();
            case 20:
                return DoubleMessage2.getDefaultInstance();
            case 21:
                return Message21.getDefaultInstance();
            case 22:
                return Message22.getDefaultInstance();
            case 23:
                return LongMessage.getDefaultInstance();
            case 24:
                return Message24.getDefaultInstance();
            case 25:
                return Message25.getDefaultInstance();
            case 26:
                return AlphaMessage.getDefaultInstance();
            case 27:
                return BetaMessage.getDefaultInstance();
            case 28:
                return SchemaMessage.getDefaultInstance();
            case 29:
                return Message29.getDefaultInstance();
            // Zero, negative numbers and anything above 29, such as 30, fall through to
            // FallbackMessage rather than failing.
            default:
                return FallbackMessage.getDefaultInstance();
        }
    }
}
