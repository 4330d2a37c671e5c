/*
 * Singleton ObjectEncoder for ProcessMetrics values. Its static initializer creates one
 * ProtobufAnnotation for each field tag from 1 to 8, all sharing IntegerEncoding.DEFAULT. Tags 1
 * to 7 go into single-entry maps, and tag 8 goes to AppUtils.putSerializerMapping.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufEncoderConfig6 implements com.google.firebase.encoders.ObjectEncoder {
  /**
   * Created first in the static block, so it exists before any annotation is built.
   */
  public static final ProtobufEncoderConfig6 INSTANCE;

  @Override
  public final void encode(Object encodable,
      Object context) {
    // Both casts throw ClassCastException when given anything other than a ProcessMetrics and an
    // ObjectEncoderContext.
    ProcessMetrics metrics = ((ProcessMetrics) encodable);
    com.google.firebase.encoders.ObjectEncoderContext dataEncoder = ((com.google.firebase.encoders.ObjectEncoderContext) context);
    throw null;
  }

  static {
    IntegerEncoding intEncoding = IntegerEncoding.DEFAULT;
    INSTANCE = new ProtobufEncoderConfig6();
    Annotation annotation1 = new ProtobufAnnotation(1, intEncoding);
    // Each map is keyed by annotationType(), which returns EncodeAnnotation.class for every
    // ProtobufAnnotation, so one map can hold only one annotation.
    Map map1 = new HashMap<>();
    map1.put(annotation1.annotationType(), annotation1);
    Collections.unmodifiableMap(new HashMap<>(map1));
    Annotation annotation2 = new ProtobufAnnotation(2, intEncoding);
    Map map2 = new HashMap<>();
    map2.put(annotation2.annotationType(), annotation2);
    Collections.unmodifiableMap(new HashMap<>(map2));
    Annotation annotation3 = new ProtobufAnnotation(3, intEncoding);
    Map map3 = new HashMap<>();
    map3.put(annotation3.annotationType(), annotation3);
    Collections.unmodifiableMap(new HashMap<>(map3));
    Annotation annotation4 = new ProtobufAnnotation(4, intEncoding);
    Map map4 = new HashMap<>();
    map4.put(annotation4.annotationType(), annotation4);
    Collections.unmodifiableMap(new HashMap<>(map4));
    Annotation annotation5 = new ProtobufAnnotation(5, intEncoding);
    Map map5 = new HashMap<>();
    map5.put(annotation5.annotationType(), annotation5);
    Collections.unmodifiableMap(new HashMap<>(map5));
    Annotation annotation6 = new ProtobufAnnotation(6, intEncoding);
    Map map6 = new HashMap<>();
    map6.put(annotation6.annotationType(), annotation6);
    Collections.unmodifiableMap(new HashMap<>(map6));
    Annotation annotation7 = new ProtobufAnnotation(7, intEncoding);
    Map map7 = new HashMap<>();
    map7.put(annotation7.annotationType(), annotation7);
    Collections.unmodifiableMap(new HashMap<>(map7));
    ProtobufAnnotation lastAnnotation = new ProtobufAnnotation(8, intEncoding);
    HashMap lastMap = new HashMap<>();
    // The same annotation and the same new empty map are each passed twice.
    AppUtils.putSerializerMapping(lastAnnotation, lastMap, lastAnnotation, lastMap);
  }
}
