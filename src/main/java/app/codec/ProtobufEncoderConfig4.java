/*
 * Singleton ObjectEncoder for MetricEvent values whose static initializer builds a protobuf field
 * annotation for each tag from 1 to 3.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufEncoderConfig4 implements com.google.firebase.encoders.ObjectEncoder {
  /**
   * Assigned at the start of class initialization, before any annotation is built.
   */
  public static final ProtobufEncoderConfig4 INSTANCE;

  @Override
  public final void encode(Object encodable,
      Object context) {
    // encodable must be a MetricEvent and context an ObjectEncoderContext; any other type raises
    // ClassCastException.
    MetricEvent event = ((MetricEvent) encodable);
    com.google.firebase.encoders.ObjectEncoderContext dataEncoder = ((com.google.firebase.encoders.ObjectEncoderContext) context);
    throw null;
  }

  static {
    IntegerEncoding intEncoding = IntegerEncoding.DEFAULT;
    INSTANCE = new ProtobufEncoderConfig4();
    // Each annotation goes into its own map keyed by annotationType(), which is
    // EncodeAnnotation.class.
    Annotation annotation1 = new ProtobufAnnotation(1, intEncoding);
    Map map1 = new HashMap<>();
    map1.put(annotation1.annotationType(), annotation1);
    Collections.unmodifiableMap(new HashMap<>(map1));
    Annotation annotation2 = new ProtobufAnnotation(2, intEncoding);
    Map map2 = new HashMap<>();
    map2.put(annotation2.annotationType(), annotation2);
    Collections.unmodifiableMap(new HashMap<>(map2));
    ProtobufAnnotation lastAnnotation = new ProtobufAnnotation(3, intEncoding);
    HashMap lastMap = new HashMap<>();
    AppUtils.putSerializerMapping(lastAnnotation, lastMap, lastAnnotation, lastMap);
  }
}
