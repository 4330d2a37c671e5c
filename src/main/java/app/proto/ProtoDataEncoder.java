/*
 * Singleton encoder for DataMessage values. Its static block builds protobuf field descriptors for
 * tags 1 and 2, both with the default integer encoding.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.util.Collections;
import java.util.HashMap;

import app.ads.AdUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ProtoDataEncoder implements ObjectEncoder {
	public static final ProtoDataEncoder INSTANCE;

	static {
		IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;

		// INSTANCE is assigned before any descriptor is built, so it is set even while the rest of
		// the block runs.
		INSTANCE = new ProtoDataEncoder();

		HashMap hashMap = new HashMap();
		ProtobufAnnotation adContext = new ProtobufAnnotation(1, integerEncoding);
		// Each descriptor is keyed by its own annotation type.
		hashMap.put(adContext.annotationType(), adContext);

		Collections.unmodifiableMap(new HashMap(hashMap));

		hashMap = new HashMap();
		adContext = new ProtobufAnnotation(2, integerEncoding);
		// The tag 2 descriptor and a fresh map are handed to AdUtils.putConfig instead of being
		// inserted directly.
		AdUtils.putConfig(adContext, hashMap, adContext, hashMap);
	}

	@Override
	public final void encode(Object obj, Object ctx) {
		// Arguments of any other type fail here with ClassCastException.
		DataMessage dataMessage = (DataMessage) obj;
		ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) ctx;

		throw null;
	}
}
