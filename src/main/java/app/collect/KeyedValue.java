/*
 * Final class declaring only equals and hashCode overrides, with no fields.
 */
package app.collect;

import androidx.annotation.Nullable;

public final class KeyedValue {
  @Override
  public final boolean equals(@Nullable Object o) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
