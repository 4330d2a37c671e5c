package app.proto;

import app.ads.AdUtils;
import g2.e;
import g2.f_2;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TagOneEncoder implements e {
 public static final TagOneEncoder INSTANCE;

 static {
  k0_2 defaultEncoding = k0_2.DEFAULT;
  INSTANCE = new TagOneEncoder();
  // Tag descriptors for the encoded fields; only the last one is handed on.
  Annotation tag1 = new g0_2(1, defaultEncoding);
  Map properties1 = new HashMap<>();
  properties1.put(tag1.annotationType(), tag1);
  Collections.unmodifiableMap(new HashMap<>(properties1));
  g0_2 lastTag = new g0_2(2, defaultEncoding);
  HashMap lastProperties = new HashMap<>();
  AdUtils.putConfig(lastTag, lastProperties, lastTag, lastProperties);
 }

 @Override
 public final void a(Object value, Object context) {
  v7 model = (v7) value;
  f_2 encoderContext = (f_2) context;
  throw null;
 }
}
