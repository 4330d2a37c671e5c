/*
 * Final class whose only members override Object's equals and hashCode.
 */
package app.codec;

import androidx.annotation.Nullable;

public final class Sentinel {
  @Override
  public final boolean equals(@Nullable Object o) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
