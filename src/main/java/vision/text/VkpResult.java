package vision.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtc;

import app.wire.ImmutableArrayList;
import app.wire.ImmutableListBase;
import app.wire.ListIteratorBase;

public abstract class VkpResult {

	/**
	 * Pairs the status with an empty text and empty list, and fromColdCall false, for results
	 * carrying no recognition output.
	 */
	public static VkpResult fromStatus(VkpStatus status) {
		ListIteratorBase emptyIterator = ImmutableListBase.EMPTY_ITERATOR;
		ImmutableListBase emptyList = ImmutableArrayList.EMPTY;
		zbtc textParcel = new zbtc("", emptyList);
		return new VkpResultImpl(status, textParcel, false);
	}

	public abstract zbtc getTextParcel();

	public abstract VkpStatus getStatus();

	public abstract boolean isFromColdCall();
}
