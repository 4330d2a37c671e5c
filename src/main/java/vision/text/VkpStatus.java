package vision.text;

import app.wire.RemoteError;
import app.wire.RemoteErrors;

/**
 * The combination of the status and the exception of a call.
 */
public abstract class VkpStatus {

	public static VkpStatus ok() {
		return new VkpStatusError(RemoteErrors.NONE);
	}

	public abstract RemoteError getException();

	/**
	 * Depends only on isPresent() of the wrapped error, not on the status subclass.
	 */
	public final boolean isSuccess() {
		return !getException().isPresent();
	}
}
