/*
 * Firebase ObjectEncoder for ModelKeyC values, shared through the stateless INSTANCE. When the
 * class loads it builds a protobuf field descriptor numbered 1 with IntegerEncoding.DEFAULT and
 * passes it with an empty HashMap to AdUtils.putConfig; encode casts its arguments to ModelKeyC
 * and ObjectEncoderContext.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import app.ads.AdUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.util.HashMap;

public final class ModelEncoderA implements ObjectEncoder {
    public static final ModelEncoderA INSTANCE;

    static {
        IntegerEncoding defaultEncoding = IntegerEncoding.DEFAULT;
        INSTANCE = new ModelEncoderA();

        ProtobufAnnotation context = new ProtobufAnnotation(1, defaultEncoding);
        HashMap config = new HashMap<>();
        AdUtils.putConfig(context, config, context, config);
    }

    @Override
    public final void encode(Object model, Object context) {
        ModelKeyC typedModel = (ModelKeyC) model;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;

        throw null;
    }
}
