package app.proto;

import g2.e;
import g2.f_2;
import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements e {
 public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

 @Override
 public final void a(Object obj, Object context) throws IOException {
  Map.Entry entry = (Map.Entry) obj;
  f_2 encoderContext = (f_2) context;
  encoderContext.c(n0_2.g, entry.getKey());
  encoderContext.c(n0_2.h, entry.getValue());
 }
}
