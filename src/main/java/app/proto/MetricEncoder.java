/*
 * Firebase ObjectEncoder for MetricMessage values. INSTANCE is created by its field initializer,
 * which runs before the static block builds the tag 1 ProtobufAnnotation and passes it with an
 * empty HashMap to AdUtils.putConfig.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.util.HashMap;
import app.ads.AdUtils;

public final class MetricEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final MetricEncoder INSTANCE = new MetricEncoder();

    static {
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        ProtobufAnnotation encodeAnnotationImpl =
                new ProtobufAnnotation(1, integerEncoding);
        HashMap map = new HashMap<>();
        AdUtils.putConfig(encodeAnnotationImpl, map, encodeAnnotationImpl, map);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Unchecked casts reject other argument types with ClassCastException.
        MetricMessage message = (MetricMessage) obj;
        com.google.firebase.encoders.ObjectEncoderContext encoderContext =
                (com.google.firebase.encoders.ObjectEncoderContext) obj2;
        throw null;
    }
}
