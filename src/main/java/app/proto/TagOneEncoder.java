/*
 * Firebase ObjectEncoder for v7 values, shared through the stateless INSTANCE created when the
 * class loads. The static block builds protobuf field descriptors 1 and 2 with
 * IntegerEncoding.DEFAULT, and descriptor 2 goes with an empty HashMap to AdUtils.putConfig;
 * encode casts its arguments to v7 and ObjectEncoderContext.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import app.ads.AdUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TagOneEncoder implements ObjectEncoder {
 public static final TagOneEncoder INSTANCE;

 static {
  IntegerEncoding defaultEncoding = IntegerEncoding.DEFAULT;
  INSTANCE = new TagOneEncoder();
  // Tag descriptors for the encoded fields; only the last one is handed on.
  Annotation tag1 = new ProtobufAnnotation(1, defaultEncoding);
  // Descriptor 1 is put in a map keyed by its annotationType(), then copied into an unmodifiable
  // map.
  Map properties1 = new HashMap<>();
  properties1.put(tag1.annotationType(), tag1);
  Collections.unmodifiableMap(new HashMap<>(properties1));
  ProtobufAnnotation lastTag = new ProtobufAnnotation(2, defaultEncoding);
  HashMap lastProperties = new HashMap<>();
  AdUtils.putConfig(lastTag, lastProperties, lastTag, lastProperties);
 }

 @Override
 public final void encode(Object value, Object context) {
  v7 model = (v7) value;
  ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
  throw null;
 }
}
