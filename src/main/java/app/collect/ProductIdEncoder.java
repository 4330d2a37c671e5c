package app.collect;

import app.ads.AppUtils;
import java.util.HashMap;

/**
 * Encoder for SessionModel with a single field at tag 1. a() fails with ClassCastException on
 * other types.
 */
public final class ProductIdEncoder implements g2.e {
  public static final ProductIdEncoder INSTANCE = new ProductIdEncoder();

  // Builds the field annotation for the single tag; the resulting map is not kept.
  static {
    FieldOptions encoding = FieldOptions.DEFAULT;
    ProtoField tag1 = new ProtoField(1, encoding);
    HashMap tag1Map = new HashMap<>();
    AppUtils.putAnnotation(tag1, tag1Map, tag1, tag1Map);
  }

  @Override
  public final void a(Object object, Object encoderContext) {
    SessionModel sessionModel = (SessionModel) object;
    g2.f_2 context = (g2.f_2) encoderContext;
    throw null;
  }
}
