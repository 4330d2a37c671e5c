/*
 * Firebase ObjectEncoder that writes a RequestModel as three fields. Class loading builds one
 * FieldDescriptor per field, named options, eventType and errorCode, each carrying a
 * ProtobufAnnotation with tag 1, 2 or 3 respectively and IntegerEncoding.DEFAULT. encode then adds
 * the fields to the context in that same order.
 */
package app.proto;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import app.codec.ProtobufAnnotation;
import com.google.firebase.encoders.FieldDescriptor;

public final class RequestEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final RequestEncoder INSTANCE;
    public static final FieldDescriptor OPTIONS_KEY;
    public static final FieldDescriptor EVENT_TYPE_KEY;
    public static final FieldDescriptor ERROR_CODE_KEY;

    static {
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        INSTANCE = new RequestEncoder();
        Annotation optionsAnnotation = new ProtobufAnnotation(1, integerEncoding);
        HashMap optionsMap = new HashMap<>();
        optionsMap.put(optionsAnnotation.annotationType(), optionsAnnotation);
        OPTIONS_KEY = FieldDescriptor.builder("options").withProperty(optionsAnnotation).build();
        Annotation eventTypeAnnotation = new ProtobufAnnotation(2, integerEncoding);
        HashMap eventTypeMap = new HashMap<>();
        eventTypeMap.put(eventTypeAnnotation.annotationType(), eventTypeAnnotation);
        EVENT_TYPE_KEY = FieldDescriptor.builder("eventType").withProperty(eventTypeAnnotation).build();
        Annotation errorCodeAnnotation = new ProtobufAnnotation(3, integerEncoding);
        HashMap errorCodeMap = new HashMap<>();
        errorCodeMap.put(errorCodeAnnotation.annotationType(), errorCodeAnnotation);
        ERROR_CODE_KEY = FieldDescriptor.builder("errorCode").withProperty(errorCodeAnnotation).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts are unchecked, so a value that is not a RequestModel, or a context that is
        // not an ObjectEncoderContext, fails with ClassCastException; an IOException from the
        // context reaches the caller.
        RequestModel requestModel = (RequestModel) obj;
        com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) obj2;
        encoderContext.add(OPTIONS_KEY, requestModel.options);
        // The eventType field is always given null; only options and errorCode are read from the
        // model.
        encoderContext.add(EVENT_TYPE_KEY, null);
        encoderContext.add(ERROR_CODE_KEY, requestModel.errorCode);
    }
}
