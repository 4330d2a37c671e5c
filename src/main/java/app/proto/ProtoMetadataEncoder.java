/*
 * Singleton encoder for MetadataMessage values. Its static block builds protobuf field descriptors
 * for tags 1 and 2, both using the default integer encoding.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.util.Collections;
import java.util.HashMap;

import app.ads.AdUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ProtoMetadataEncoder implements ObjectEncoder {
	public static final ProtoMetadataEncoder INSTANCE;

	static {
		IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;

		INSTANCE = new ProtoMetadataEncoder();

		HashMap map = new HashMap();
		ProtobufAnnotation adContext = new ProtobufAnnotation(1, integerEncoding);
		// The descriptor is stored under its own annotation type as the key.
		map.put(adContext.annotationType(), adContext);

		Collections.unmodifiableMap(new HashMap(map));

		map = new HashMap();
		adContext = new ProtobufAnnotation(2, integerEncoding);
		// The tag 2 descriptor and a fresh map go to AdUtils.putConfig instead of a direct put.
		AdUtils.putConfig(adContext, map, adContext, map);
	}

	@Override
	public final void encode(Object obj, Object ctx) {
		// Arguments of any other type fail here with ClassCastException.
		MetadataMessage metadataMessage = (MetadataMessage) obj;
		ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) ctx;

		throw null;
	}
}
