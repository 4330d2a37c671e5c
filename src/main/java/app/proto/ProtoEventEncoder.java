/*
 * Singleton encoder for EventMessage values. Its static block builds protobuf field descriptors
 * for tags 1 through 4, each with the default integer encoding and each in its own map keyed by
 * annotation type.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.ads.AdUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ProtoEventEncoder implements ObjectEncoder {
	public static final ProtoEventEncoder INSTANCE;
	static {
		IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;

		INSTANCE = new ProtoEventEncoder();

		// Each tag gets a fresh map, so the descriptors never share a map.
		Map map = new HashMap();
		ProtobufAnnotation adContext = new ProtobufAnnotation(1, integerEncoding);
		map.put(adContext.annotationType(), adContext);
		Collections.unmodifiableMap(new HashMap(map));

		Map map1 = new HashMap();
		adContext = new ProtobufAnnotation(2, integerEncoding);
		map1.put(adContext.annotationType(), adContext);
		Collections.unmodifiableMap(new HashMap(map1));

		Map map2 = new HashMap();
		adContext = new ProtobufAnnotation(3, integerEncoding);
		map2.put(adContext.annotationType(), adContext);
		Collections.unmodifiableMap(new HashMap(map2));

		HashMap map3 = new HashMap();
		adContext = new ProtobufAnnotation(4, integerEncoding);
		// Tag 4 alone is passed to AdUtils.putConfig along with its map, rather than being put in
		// the map directly.
		AdUtils.putConfig(adContext, map3, adContext, map3);
	}

	@Override
	public final void encode(Object obj, Object ctx) {
		// Arguments of any other type fail here with ClassCastException.
		EventMessage eventMessage = (EventMessage) obj;
		ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) ctx;

		throw null;
	}
}
