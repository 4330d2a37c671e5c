/*
 * Outcome of a recognition call, made of a status, a text parcel and a cold-call flag.
 */
package vision.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtc;

import app.wire.ImmutableArrayList;
import app.collect.ImmutableCollection;
import app.collect.UnmodifiableListIterator;

public abstract class VkpResult {

	public static VkpResult fromStatus(VkpStatus status) {
		UnmodifiableListIterator emptyIterator = ImmutableCollection.EMPTY_ITERATOR;
		ImmutableCollection emptyList = ImmutableArrayList.EMPTY;
		// A result built from a status alone gets a parcel with empty text and an empty list, and
		// fromColdCall false.
		zbtc textParcel = new zbtc("", emptyList);
		return new VkpResultImpl(status, textParcel, false);
	}

	public abstract zbtc getTextParcel();

	public abstract VkpStatus getStatus();

	public abstract boolean isFromColdCall();
}
