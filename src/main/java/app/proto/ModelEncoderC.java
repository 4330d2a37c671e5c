package app.proto;

import app.ads.AdUtils;
import g2.e;
import g2.f_2;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ModelEncoderC implements e {
 public static final ModelEncoderC INSTANCE;

 static {
  k0_2 defaultEncoding = k0_2.DEFAULT;
  INSTANCE = new ModelEncoderC();
  // Tag descriptors for the encoded fields; only the last one is handed on.
  Annotation tag1 = new g0_2(1, defaultEncoding);
  Map properties1 = new HashMap<>();
  properties1.put(tag1.annotationType(), tag1);
  Collections.unmodifiableMap(new HashMap<>(properties1));
  Annotation tag2 = new g0_2(2, defaultEncoding);
  Map properties2 = new HashMap<>();
  properties2.put(tag2.annotationType(), tag2);
  Collections.unmodifiableMap(new HashMap<>(properties2));
  Annotation tag3 = new g0_2(3, defaultEncoding);
  Map properties3 = new HashMap<>();
  properties3.put(tag3.annotationType(), tag3);
  Collections.unmodifiableMap(new HashMap<>(properties3));
  Annotation tag4 = new g0_2(4, defaultEncoding);
  Map properties4 = new HashMap<>();
  properties4.put(tag4.annotationType(), tag4);
  Collections.unmodifiableMap(new HashMap<>(properties4));
  g0_2 lastTag = new g0_2(5, defaultEncoding);
  HashMap lastProperties = new HashMap<>();
  AdUtils.putConfig(lastTag, lastProperties, lastTag, lastProperties);
 }

 @Override
 public final void a(Object value, Object context) {
  w7 model = (w7) value;
  f_2 encoderContext = (f_2) context;
  throw null;
 }
}
