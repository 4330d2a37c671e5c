/*
 * Declares a memberless abstract builder base, typed on itself and its message, that implements
 * MessageBuilder.
 */
package app.wire;

public abstract class AbstractMessageBuilder<
        MessageType extends MessageLike<MessageType, BuilderType>,
        BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>>
    implements MessageBuilder {}
