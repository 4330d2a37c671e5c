/*
 * Immutable key made from a CodeKeyBuilder's KeyModel type and Integer number. equals and hashCode
 * use only those two fields, so the key works in hash-based maps.
 */
package app.codec;

import androidx.annotation.Nullable;

import app.collect.KeyModel;
import com.google.common.base.Objects;
import java.util.Arrays;
import vision.CodeKeyBuilder;

public final class ChannelKey {
  public final Integer number;
  public final KeyModel type;

  public ChannelKey(CodeKeyBuilder builder) {
    // The builder's key must be a KeyModel and its code an Integer, or the cast throws
    // ClassCastException. Null passes both casts.
    this.type = (KeyModel) builder.key;
    this.number = (Integer) builder.code;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof ChannelKey)) {
        return false;
    }
    ChannelKey other = (ChannelKey) obj;
    // Both Objects.equal(null, null) terms are always true, so only type and number decide
    // equality. Either field may be null.
    return Objects.equal(this.type, other.type)
            && Objects.equal(this.number, other.number)
            && Objects.equal(null, null) && Objects.equal(null, null);
  }

  @Override
  public final int hashCode() {
    // Each null slot hashes as 0, so keys that are equal under equals always get equal hashes.
    return Arrays.hashCode(
            new Object[] {
                    this.type, this.number, null, null,
            });
  }
}
