/*
 * Final class that overrides equals and hashCode and has no fields.
 */
package app.codec;

import androidx.annotation.Nullable;

public final class ValueKey {
  @Override
  public final boolean equals(@Nullable Object obj) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
