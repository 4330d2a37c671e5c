/*
 * MessageLayout whose every method throws a NullPointerException through throw null, so any call
 * on it fails.
 */
package app.wire;

public final class UnsupportedMessageInfo implements app.wire.MessageLayout
{
    @Override
    public final app.wire.GeneratedMessageBase defaultInstance() {
        throw null;
    }

    @Override
    public final int syntaxKind() {
        throw null;
    }

    @Override
    public final boolean usesMessageSetFormat() {
        throw null;
    }
}
