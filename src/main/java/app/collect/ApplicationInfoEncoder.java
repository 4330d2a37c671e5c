/*
 * Exposes one shared ObjectEncoder for KeyedBase values. Class initialization assigns INSTANCE
 * first, then creates ProtobufAnnotation objects for tags 1 to 5, all using
 * IntegerEncoding.DEFAULT. encode casts the value to KeyedBase and the context to the Firebase
 * ObjectEncoderContext.
 */
package app.collect;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ApplicationInfoEncoder implements com.google.firebase.encoders.ObjectEncoder {
  public static final ApplicationInfoEncoder INSTANCE;

  // Builds the field annotation for each tag; the resulting maps are not kept.
  static {
    IntegerEncoding encoding = IntegerEncoding.DEFAULT;
    INSTANCE = new ApplicationInfoEncoder();
    Annotation tag1 = new ProtobufAnnotation(1, encoding);
    Map tag1Map = new HashMap<>();
    // The map is keyed by annotationType(), so it holds at most one annotation per annotation
    // class.
    tag1Map.put(tag1.annotationType(), tag1);
    Collections.unmodifiableMap(new HashMap<>(tag1Map));
    Annotation tag2 = new ProtobufAnnotation(2, encoding);
    Map tag2Map = new HashMap<>();
    tag2Map.put(tag2.annotationType(), tag2);
    Collections.unmodifiableMap(new HashMap<>(tag2Map));
    Annotation tag3 = new ProtobufAnnotation(3, encoding);
    Map tag3Map = new HashMap<>();
    tag3Map.put(tag3.annotationType(), tag3);
    Collections.unmodifiableMap(new HashMap<>(tag3Map));
    Annotation tag4 = new ProtobufAnnotation(4, encoding);
    Map tag4Map = new HashMap<>();
    tag4Map.put(tag4.annotationType(), tag4);
    Collections.unmodifiableMap(new HashMap<>(tag4Map));
    ProtobufAnnotation tag5 = new ProtobufAnnotation(5, encoding);
    HashMap tag5Map = new HashMap<>();
    // The last tag is not put directly. AppUtils.putSerializerMapping receives the annotation and
    // the new map, each passed twice.
    AppUtils.putSerializerMapping(tag5, tag5Map, tag5, tag5Map);
  }

  @Override
  public final void encode(Object object, Object encoderContext) {
    // A value of any other type fails this cast with ClassCastException.
    KeyedBase keyedBase = (KeyedBase) object;
    com.google.firebase.encoders.ObjectEncoderContext context = (com.google.firebase.encoders.ObjectEncoderContext) encoderContext;
    throw null;
  }
}
