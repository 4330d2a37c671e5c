/*
 * Exposes one shared ObjectEncoder for SessionModel values. INSTANCE is set by its field
 * initializer, which runs before the static block. That block builds a single ProtobufAnnotation
 * with tag 1 and IntegerEncoding.DEFAULT and hands it, with a new map, to
 * AppUtils.putSerializerMapping. encode casts its input to SessionModel.
 */
package app.collect;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.AppUtils;
import java.util.HashMap;

public final class ProductIdEncoder implements com.google.firebase.encoders.ObjectEncoder {
  public static final ProductIdEncoder INSTANCE = new ProductIdEncoder();

  // Builds the field annotation for the single tag; the resulting map is not kept.
  static {
    IntegerEncoding encoding = IntegerEncoding.DEFAULT;
    ProtobufAnnotation tag1 = new ProtobufAnnotation(1, encoding);
    HashMap tag1Map = new HashMap<>();
    AppUtils.putSerializerMapping(tag1, tag1Map, tag1, tag1Map);
  }

  @Override
  public final void encode(Object object, Object encoderContext) {
    SessionModel sessionModel = (SessionModel) object;
    com.google.firebase.encoders.ObjectEncoderContext context = (com.google.firebase.encoders.ObjectEncoderContext) encoderContext;
    throw null;
  }
}
