package app.proto;

import java.util.Collections;
import java.util.HashMap;

import app.ads.AdUtils;
import encoding.Encoder;
import encoding.EncoderContext;

public final class ProtoMetadataEncoder implements Encoder {
	public static final ProtoMetadataEncoder INSTANCE;

	static {
		// Each field context pairs a tag, 1 or 2, with the default integer encoding.
		IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;

		INSTANCE = new ProtoMetadataEncoder();

		HashMap map = new HashMap();
		AdContext adContext = new AdContext(1, integerEncoding);
		map.put(adContext.annotationType(), adContext);

		Collections.unmodifiableMap(new HashMap(map));

		map = new HashMap();
		adContext = new AdContext(2, integerEncoding);
		AdUtils.putConfig(adContext, map, adContext, map);
	}

	@Override
	public final void encode(Object obj, Object ctx) {
		// A non-MetadataMessage or a non-EncoderContext argument fails here with
		// ClassCastException.
		MetadataMessage metadataMessage = (MetadataMessage) obj;
		EncoderContext objectEncoderContext = (EncoderContext) ctx;

		throw null;
	}
}
