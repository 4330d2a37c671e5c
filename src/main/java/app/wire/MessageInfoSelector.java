/*
 * Builder whose constructor maps an integer kind to the default instance of one message class and
 * hands it to the BaseBuilder superclass. The mapping lives in the private select switch: kinds 1
 * through 29 each name one class. Every other value, including 0 and negative numbers, falls back
 * to FallbackMessageType.
 */
package app.wire;

public final class MessageInfoSelector extends app.wire.BaseBuilder implements app.wire.MessageFactory
{
    public MessageInfoSelector(final int n) {
        // select runs before the superclass constructor receives its argument. The first access to
        // a chosen message class therefore also runs that class's static initializer, which
        // registers its default instance.
        super(select(n));
    }

    // Default instance of the message type built for the given kind.
    private static app.wire.GeneratedMessageBase select(final int n) {
        // For example, kind 14 yields ItemMessage's default instance and kind 4 yields
        // IntChecker's, while 30 or 0 reach the default branch. Adding a kind means adding a case
        // here, because no other code in this class knows the numbers.
        switch (n) {
            default: {
                // An unlisted kind gets the fallback type rather than an exception, so this switch
                // never fails on an unknown number.
                return app.wire.FallbackMessageType.getDefaultInstance();
            }
            case 29: {
                return app.wire.MessageType29.getDefaultInstance();
            }
            case 28: {
                return app.wire.NestedItem.getDefaultInstance();
            }
            case 27: {
                return app.wire.MessageType27.getDefaultInstance();
            }
            case 26: {
                return app.wire.MessageType26.getDefaultInstance();
            }
            case 25: {
                return app.wire.MessageType25.getDefaultInstance();
            }
            case 24: {
                return app.wire.MessageType24.getDefaultInstance();
            }
            case 23: {
                return app.wire.MessageType23.getDefaultInstance();
            }
            case 22: {
                return app.wire.MessageType22.getDefaultInstance();
            }
            case 21: {
                return app.wire.MessageType21.getDefaultInstance();
            }
            case 20: {
                return app.wire.MessageType20.getDefaultInstance();
            }
            case 19: {
                return app.wire.MessageType19.getDefaultInstance();
            }
            case 18: {
                return app.wire.MessageType18.getDefaultInstance();
            }
            case 17: {
                return app.wire.MessageType17.getDefaultInstance();
            }
            case 16: {
                return app.wire.MessageType16.getDefaultInstance();
            }
            case 15: {
                return app.wire.MessageType15.getDefaultInstance();
            }
            case 14: {
                return app.wire.ItemMessage.getDefaultInstance();
            }
            case 13: {
                return app.wire.MessageType13.getDefaultInstance();
            }
            case 12: {
                return app.wire.MessageType12.getDefaultInstance();
            }
            case 11: {
                return app.wire.MessageType11.getDefaultInstance();
            }
            case 10: {
                return app.wire.MessageType10.getDefaultInstance();
            }
            case 9: {
                return app.wire.MessageType9.getDefaultInstance();
            }
            case 8: {
                return app.wire.MessageType8.getDefaultInstance();
            }
            case 7: {
                return app.wire.MessageType7.getDefaultInstance();
            }
            case 6: {
                return app.wire.MessageType6.getDefaultInstance();
            }
            case 5: {
                return app.wire.MessageType5.getDefaultInstance();
            }
            case 4: {
                return app.wire.IntChecker.getDefaultInstance();
            }
            case 3: {
                return app.wire.MessageType3.getDefaultInstance();
            }
            case 2: {
                return app.wire.MessageType2.getDefaultInstance();
            }
            case 1: {
                return app.wire.MessageType1.getDefaultInstance();
            }
        }
    }
}
