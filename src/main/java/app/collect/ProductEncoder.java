/*
 * Exposes one shared ObjectEncoder for ProductModel values. Class initialization assigns INSTANCE
 * first, then creates ProtobufAnnotation objects for tags 1 and 2 with IntegerEncoding.DEFAULT.
 * encode casts the value to ProductModel and the context to ObjectEncoderContext.
 */
package app.collect;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProductEncoder implements com.google.firebase.encoders.ObjectEncoder {
  public static final ProductEncoder INSTANCE;

  // Builds the field annotation for each tag; the resulting maps are not kept.
  static {
    IntegerEncoding encoding = IntegerEncoding.DEFAULT;
    INSTANCE = new ProductEncoder();
    Annotation tag1 = new ProtobufAnnotation(1, encoding);
    Map tag1Map = new HashMap<>();
    // The map is keyed by annotationType(), one annotation per annotation class.
    tag1Map.put(tag1.annotationType(), tag1);
    Collections.unmodifiableMap(new HashMap<>(tag1Map));
    ProtobufAnnotation tag2 = new ProtobufAnnotation(2, encoding);
    HashMap tag2Map = new HashMap<>();
    // Tag 2 goes through AppUtils.putSerializerMapping, with the annotation and map each passed
    // twice.
    AppUtils.putSerializerMapping(tag2, tag2Map, tag2, tag2Map);
  }

  @Override
  public final void encode(Object object, Object encoderContext) {
    ProductModel product = (ProductModel) object;
    com.google.firebase.encoders.ObjectEncoderContext context = (com.google.firebase.encoders.ObjectEncoderContext) encoderContext;
    throw null;
  }
}
