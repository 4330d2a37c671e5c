/*
 * Overrides equals and hashCode so that either call throws NullPointerException.
 */
package app.proto;

import androidx.annotation.Nullable;

public final class UnsupportedOperationStub {
	@Override
	public final boolean equals(@Nullable Object obj) {
		throw null;
	}

	@Override
	public final int hashCode() {
		throw null;
	}
}
