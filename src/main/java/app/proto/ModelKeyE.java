/*
 * Final class that overrides both equals and hashCode from Object.
 */
package app.proto;

import androidx.annotation.Nullable;

public final class ModelKeyE {
 @Override
 public final boolean equals(@Nullable Object obj) {
  throw null;
 }

 @Override
 public final int hashCode() {
  throw null;
 }
}
