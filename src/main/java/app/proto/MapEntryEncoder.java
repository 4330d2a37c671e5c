/*
 * Firebase ObjectEncoder for Map.Entry values: it adds the entry's key under descriptor n0_2.g and
 * its value under n0_2.h on the encoder context.
 */
package app.proto;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {
 public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

 @Override
 public final void encode(Object obj, Object context) throws IOException {
  Map.Entry entry = (Map.Entry) obj;
  ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
  encoderContext.add(n0_2.g, entry.getKey());
  encoderContext.add(n0_2.h, entry.getValue());
 }
}
