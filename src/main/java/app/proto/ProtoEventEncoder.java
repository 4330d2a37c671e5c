package app.proto;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.ads.AdUtils;
import encoding.Encoder;
import encoding.EncoderContext;

public final class ProtoEventEncoder implements Encoder {
	public static final ProtoEventEncoder INSTANCE;
	static {
		// Each field context pairs a tag, 1 to 4 here, with the shared default integer encoding.
		IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;

		INSTANCE = new ProtoEventEncoder();

		Map map = new HashMap();
		AdContext adContext = new AdContext(1, integerEncoding);
		map.put(adContext.annotationType(), adContext);
		Collections.unmodifiableMap(new HashMap(map));

		Map map1 = new HashMap();
		adContext = new AdContext(2, integerEncoding);
		map1.put(adContext.annotationType(), adContext);
		Collections.unmodifiableMap(new HashMap(map1));

		Map map2 = new HashMap();
		adContext = new AdContext(3, integerEncoding);
		map2.put(adContext.annotationType(), adContext);
		Collections.unmodifiableMap(new HashMap(map2));

		HashMap map3 = new HashMap();
		adContext = new AdContext(4, integerEncoding);
		// The fourth context is handed to AdUtils.putConfig with the same map in both map
		// positions.
		AdUtils.putConfig(adContext, map3, adContext, map3);
	}

	@Override
	public final void encode(Object obj, Object ctx) {
		// Anything other than an EventMessage with an EncoderContext fails here with
		// ClassCastException.
		EventMessage eventMessage = (EventMessage) obj;
		EncoderContext objectEncoderContext = (EncoderContext) ctx;

		throw null;
	}
}
