package app.proto;

import app.wire.MessageInfoSource;
import app.wire.MessageLayoutFactory;

/**
 * Stands for protobuf-lite's ManifestSchemaFactory (package-private in protobuf-javalite): where the lite runtime
 * finds a message type's info, the tree's MessageLayoutFactory (protobuf-lite's GeneratedMessageInfoFactory).
 */
public final class DefaultCodecFactory implements CodecFactory {
    public final MessageInfoSource infoSource = MessageLayoutFactory.INSTANCE;
}
