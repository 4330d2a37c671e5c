/*
 * Builds ImageFrame objects from a buffer and frame metadata, remapping the format code, and
 * unwraps one field of a zbsw for the Converter interface.
 */
package vision.text;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbsq;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbsw;

import java.nio.ByteBuffer;

import app.wire.ImageFrame;
import app.wire.ImageSize;
import app.codec.Converter;

public final class ImageFrameConverter implements Converter {

	public static final ImageFrameConverter INSTANCE;

	static {
		INSTANCE = new ImageFrameConverter();
	}

	@Override
	public Object convert(Object input) {
		return ((zbsw)input).a;
	}


	public static int mapFormat(int input){
		// Maps 1 to 4, 2 to 3, 3 to 2, and any other value to 1.
		if(input!=1){
			if(input!=2){
				if(input!=3){
					return 1;
				}

				return 2;
			}

			return 3;
		}
		return 4;
	}

	public static ImageFrame createImageFrame(@NonNull ByteBuffer byteBuffer, @NonNull zbsq frameMetadata) {

			// array() needs a buffer with an accessible backing array, and the whole array is
			// passed on regardless of position or limit.
			byte[] result = byteBuffer.array();

			int format = mapFormat(frameMetadata.d);
			ImageSize imageSize = new ImageSize(frameMetadata.b, frameMetadata.c);
			return new ImageFrame(result, 1000L*frameMetadata.e,imageSize, 2, format);


	}
}
