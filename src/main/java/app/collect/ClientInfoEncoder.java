/*
 * Exposes one shared ObjectEncoder for ClientInfo values. Class initialization assigns INSTANCE
 * first, then creates ProtobufAnnotation objects for tags 1 to 3 with IntegerEncoding.DEFAULT.
 * encode casts the value to ClientInfo and the context to ObjectEncoderContext.
 */
package app.collect;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClientInfoEncoder implements com.google.firebase.encoders.ObjectEncoder {
  public static final ClientInfoEncoder INSTANCE;

  // Builds the field annotation for each tag; the resulting maps are not kept.
  static {
    IntegerEncoding encoding = IntegerEncoding.DEFAULT;
    INSTANCE = new ClientInfoEncoder();
    Annotation tag1 = new ProtobufAnnotation(1, encoding);
    Map tag1Map = new HashMap<>();
    // The map is keyed by annotationType(), so it holds one annotation per annotation class.
    tag1Map.put(tag1.annotationType(), tag1);
    Collections.unmodifiableMap(new HashMap<>(tag1Map));
    Annotation tag2 = new ProtobufAnnotation(2, encoding);
    Map tag2Map = new HashMap<>();
    tag2Map.put(tag2.annotationType(), tag2);
    Collections.unmodifiableMap(new HashMap<>(tag2Map));
    ProtobufAnnotation tag3 = new ProtobufAnnotation(3, encoding);
    HashMap tag3Map = new HashMap<>();
    // The final tag is not put directly. It goes through AppUtils.putSerializerMapping, with the
    // annotation and map each passed twice.
    AppUtils.putSerializerMapping(tag3, tag3Map, tag3, tag3Map);
  }

  @Override
  public final void encode(Object object, Object encoderContext) {
    ClientInfo clientInfo = (ClientInfo) object;
    com.google.firebase.encoders.ObjectEncoderContext context = (com.google.firebase.encoders.ObjectEncoderContext) encoderContext;
    throw null;
  }
}
