package app.collect;

import androidx.annotation.Nullable;

/**
 * Final class with no fields that overrides equals and hashCode.
 */
public final class ValueHolder {
   @Override
   public final boolean equals(@Nullable Object object) {
      throw null;
   }

   @Override
   public final int hashCode() {
      throw null;
   }
}
