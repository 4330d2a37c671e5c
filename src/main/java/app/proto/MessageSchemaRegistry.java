/*
 * Caches one MessageCodec per message class and builds missing codecs on demand. getSchema checks
 * the cache, validates the class and asks the infoSource of DefaultCodecFactory for its
 * MessageLayout. It then picks a codec from three inputs: message-set format, whether the class
 * extends GeneratedMessageBase, and the layout's syntaxKind. The new codec is published with
 * putIfAbsent, so concurrent callers share whichever codec was stored first. DEFAULT is a shared
 * registry for the whole process.
 */
package app.proto;

import app.wire.ExtensionSchema;
import app.wire.ExtensionSchemas;
import app.wire.GeneratedMessageBase;
import app.wire.MapSchemas;
import app.wire.MessageLayout;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class MessageSchemaRegistry {
    public static final MessageSchemaRegistry DEFAULT = new MessageSchemaRegistry();

    public final ConcurrentMap schemaCache = new ConcurrentHashMap();

    public final CodecFactory schemaFactory;

    public final MessageCodec getSchema(Class messageType) {
        Charset charset = StandardCharsets.UTF_8;
        // A null class fails here with a NullPointerException naming messageType.
        Objects.requireNonNull(messageType, "messageType");
        MessageCodec messageSchema = (MessageCodec) this.schemaCache.get(messageType);
        if (messageSchema == null) {
            // schemaFactory must be a DefaultCodecFactory, or this cast throws ClassCastException.
            DefaultCodecFactory factory = (DefaultCodecFactory) this.schemaFactory;
            Objects.requireNonNull(factory);
            Class cls = UnknownFieldSupport.generatedMessageClass;
            // Subclasses of GeneratedMessageBase pass. Any other class is rejected only when
            // UnknownFieldSupport.generatedMessageClass is set and is not a supertype of it, so
            // when that field is null any class gets through.
            if (!GeneratedMessageBase.class.isAssignableFrom(messageType)) {
                Class cls2 = UnknownFieldSupport.generatedMessageClass;
                if (cls2 != null && !cls2.isAssignableFrom(messageType)) {
                    throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                }
            }
            MessageLayout info = factory.infoSource.messageInfoFor(messageType);
            boolean messageSet = info.usesMessageSetFormat();
            boolean isLite = GeneratedMessageBase.class.isAssignableFrom(messageType);
            // Message-set layouts get a MessageSetCodec with lite or full unknown-field handling;
            // every other layout gets a ReflectiveMessageCodec.
            if (messageSet) {
                if (isLite) {
                    messageSchema = new MessageSetCodec(UnknownFieldSupport.liteUnknownFields, ExtensionSchemas.LITE_SCHEMA, info.defaultInstance());
                } else {
                    UnknownFieldHandler unknownFields = UnknownFieldSupport.fullUnknownFields;
                    ExtensionSchema extensions = ExtensionSchemas.FULL_SCHEMA;
                    // Full message-set codecs and full codecs with syntaxKind 1 need
                    // ExtensionSchemas.FULL_SCHEMA, and they fail with IllegalStateException when it is
                    // null.
                    if (extensions == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    messageSchema = new MessageSetCodec(unknownFields, extensions, info.defaultInstance());
                }
            } else if (isLite) {
                // Lite codecs get LITE_SCHEMA extensions only for syntaxKind 1; any other value
                // passes null instead.
                if (info.syntaxKind() == 1) {
                    messageSchema = ReflectiveMessageCodec.create(info, InstantiatorSupport.LITE, FieldAccessor.ALT_ACCESSOR, UnknownFieldSupport.liteUnknownFields, ExtensionSchemas.LITE_SCHEMA, MapSchemas.DEFAULT_SCHEMA);
                } else {
                    messageSchema = ReflectiveMessageCodec.create(info, InstantiatorSupport.LITE, FieldAccessor.ALT_ACCESSOR, UnknownFieldSupport.liteUnknownFields, null, MapSchemas.DEFAULT_SCHEMA);
                }
            } else if (info.syntaxKind() == 1) {
                ExtensionSchema extensions = ExtensionSchemas.FULL_SCHEMA;
                if (extensions == null) {
                    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                }
                messageSchema = ReflectiveMessageCodec.create(info, InstantiatorSupport.FULL, FieldAccessor.DEFAULT_ACCESSOR, UnknownFieldSupport.fullUnknownFields, extensions, MapSchemas.FULL_SCHEMA);
            } else {
                // Example: a full class that is not a message set, with syntaxKind 2, lands here
                // with the FULL instantiator, DEFAULT_ACCESSOR, otherSyntaxUnknownFields and no
                // extension schema.
                messageSchema = ReflectiveMessageCodec.create(info, InstantiatorSupport.FULL, FieldAccessor.DEFAULT_ACCESSOR, UnknownFieldSupport.otherSyntaxUnknownFields, null, MapSchemas.FULL_SCHEMA);
            }
            // If another thread stored a codec first, that one is returned and the codec built
            // here is dropped, keeping one instance per class.
            MessageCodec messageSchema2 = (MessageCodec) this.schemaCache.putIfAbsent(messageType, messageSchema);
            if (messageSchema2 != null) {
                return messageSchema2;
            }
        }
        return messageSchema;
    }

    public MessageSchemaRegistry() {
        this.schemaFactory = new DefaultCodecFactory();
    }
}
