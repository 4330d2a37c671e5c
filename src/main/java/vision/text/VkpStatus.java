package vision.text;

import com.google.common.base.Optional;

/**
 * The combination of the status and the exception of a call.
 */
public abstract class VkpStatus {

	public static VkpStatus ok() {
		return new VkpStatusError(Optional.absent());
	}

	public abstract Optional getException();

	/**
	 * Depends only on isPresent() of the wrapped error, not on the status subclass.
	 */
	public final boolean isSuccess() {
		return !getException().isPresent();
	}
}
