/*
 * Singleton ObjectEncoder for ClientMetrics values; class initialization builds protobuf field
 * annotations for tags 1 through 4, with one map per tag.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufEncoderConfig5 implements com.google.firebase.encoders.ObjectEncoder {
  public static final ProtobufEncoderConfig5 INSTANCE;

  @Override
  public final void encode(Object encodable,
      Object context) {
    // Casting fails with ClassCastException unless encodable is a ClientMetrics and context an
    // ObjectEncoderContext.
    ClientMetrics metrics = ((ClientMetrics) encodable);
    com.google.firebase.encoders.ObjectEncoderContext dataEncoder = ((com.google.firebase.encoders.ObjectEncoderContext) context);
    throw null;
  }

  static {
    IntegerEncoding intEncoding = IntegerEncoding.DEFAULT;
    INSTANCE = new ProtobufEncoderConfig5();
    Annotation annotation1 = new ProtobufAnnotation(1, intEncoding);
    Map map1 = new HashMap<>();
    map1.put(annotation1.annotationType(), annotation1);
    Collections.unmodifiableMap(new HashMap<>(map1));
    Annotation annotation2 = new ProtobufAnnotation(2, intEncoding);
    Map map2 = new HashMap<>();
    map2.put(annotation2.annotationType(), annotation2);
    Collections.unmodifiableMap(new HashMap<>(map2));
    // Tags 1 to 3 each get a ProtobufAnnotation in a single-entry map keyed by
    // EncodeAnnotation.class.
    Annotation annotation3 = new ProtobufAnnotation(3, intEncoding);
    Map map3 = new HashMap<>();
    map3.put(annotation3.annotationType(), annotation3);
    Collections.unmodifiableMap(new HashMap<>(map3));
    ProtobufAnnotation lastAnnotation = new ProtobufAnnotation(4, intEncoding);
    HashMap lastMap = new HashMap<>();
    // Tag 4's annotation and a new empty HashMap are each passed twice to
    // AppUtils.putSerializerMapping.
    AppUtils.putSerializerMapping(lastAnnotation, lastMap, lastAnnotation, lastMap);
  }
}
