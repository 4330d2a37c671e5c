/*
 * Singleton encoder for SessionMessage values. INSTANCE is created in its field initializer, and
 * the static block then builds a single field descriptor for tag 1 with the default integer
 * encoding.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.util.HashMap;

import app.ads.AdUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ProtoSessionEncoder implements ObjectEncoder {
	public static final ProtoSessionEncoder INSTANCE = new ProtoSessionEncoder();
	static {
		IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;

		ProtobufAnnotation adContext = new ProtobufAnnotation(1, integerEncoding);
		HashMap map = new HashMap();
		// The descriptor and a fresh empty map are handed to AdUtils.putConfig.
		AdUtils.putConfig(adContext, map, adContext, map);
	}

	@Override
	public final void encode(Object obj, Object ctx) {
		// Arguments of any other type fail here with ClassCastException.
		SessionMessage sessionMessage = (SessionMessage) obj;
		ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) ctx;

		throw null;
	}
}
