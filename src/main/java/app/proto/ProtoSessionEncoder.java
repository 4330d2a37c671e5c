package app.proto;

import java.util.HashMap;

import app.ads.AdUtils;
import encoding.Encoder;
import encoding.EncoderContext;

public final class ProtoSessionEncoder implements Encoder {
	/**
	 * Set by the field initializer, before the static block below runs.
	 */
	public static final ProtoSessionEncoder INSTANCE = new ProtoSessionEncoder();
	static {
		IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;

		AdContext adContext = new AdContext(1, integerEncoding);
		HashMap map = new HashMap();
		AdUtils.putConfig(adContext, map, adContext, map);
	}

	@Override
	public final void encode(Object obj, Object ctx) {
		// A non-SessionMessage or a non-EncoderContext argument fails here with
		// ClassCastException.
		SessionMessage sessionMessage = (SessionMessage) obj;
		EncoderContext objectEncoderContext = (EncoderContext) ctx;

		throw null;
	}
}
