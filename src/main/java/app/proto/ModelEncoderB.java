/*
 * Firebase ObjectEncoder for m9 values, shared through the stateless INSTANCE created when the
 * class loads. The static block builds protobuf field descriptors numbered 1 through 6, each with
 * IntegerEncoding.DEFAULT, and descriptor 6 goes with an empty HashMap to AdUtils.putConfig.
 * encode casts its arguments to m9 and ObjectEncoderContext, so other types fail with
 * ClassCastException.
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

public final class ModelEncoderB implements ObjectEncoder {
 public static final ModelEncoderB INSTANCE;

 static {
  IntegerEncoding defaultEncoding = IntegerEncoding.DEFAULT;
  INSTANCE = new ModelEncoderB();
  // Tag descriptors for the encoded fields; only the last one is handed on.
  Annotation tag1 = new ProtobufAnnotation(1, defaultEncoding);
  // Each of descriptors 1 to 5 goes into its own map keyed by its annotationType(), and that map
  // is then copied into an unmodifiable map.
  Map properties1 = new HashMap<>();
  properties1.put(tag1.annotationType(), tag1);
  Collections.unmodifiableMap(new HashMap<>(properties1));
  Annotation tag2 = new ProtobufAnnotation(2, defaultEncoding);
  Map properties2 = new HashMap<>();
  properties2.put(tag2.annotationType(), tag2);
  Collections.unmodifiableMap(new HashMap<>(properties2));
  Annotation tag3 = new ProtobufAnnotation(3, defaultEncoding);
  Map properties3 = new HashMap<>();
  properties3.put(tag3.annotationType(), tag3);
  Collections.unmodifiableMap(new HashMap<>(properties3));
  Annotation tag4 = new ProtobufAnnotation(4, defaultEncoding);
  Map properties4 = new HashMap<>();
  properties4.put(tag4.annotationType(), tag4);
  Collections.unmodifiableMap(new HashMap<>(properties4));
  Annotation tag5 = new ProtobufAnnotation(5, defaultEncoding);
  Map properties5 = new HashMap<>();
  properties5.put(tag5.annotationType(), tag5);
  Collections.unmodifiableMap(new HashMap<>(properties5));
  // The final descriptor and its map are passed to putConfig in both argument pairs.
  ProtobufAnnotation lastTag = new ProtobufAnnotation(6, defaultEncoding);
  HashMap lastProperties = new HashMap<>();
  AdUtils.putConfig(lastTag, lastProperties, lastTag, lastProperties);
 }

 @Override
 public final void encode(Object value, Object context) {
  m9 model = (m9) value;
  ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
  throw null;
 }
}
