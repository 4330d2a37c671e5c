package app.codec;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class ChannelKey {
  public final Integer number;
  public final ChannelType type;

  /**
   * Takes type and number from builder fields b and c. The casts throw ClassCastException if those
   * fields hold other types.
   */
  public ChannelKey(r.h_2 builder) {
    this.type = (ChannelType) builder.b;
    this.number = (Integer) builder.c;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof ChannelKey)) {
        return false;
    }
    ChannelKey other = (ChannelKey) obj;
    return d0.i_2.a(this.type, other.type)
            && d0.i_2.a(this.number, other.number)
            && d0.i_2.a(null, null) && d0.i_2.a(null, null);
  }

  /**
   * Hashes the same four slots that equals compares, so equal keys get equal hashes.
   */
  @Override
  public final int hashCode() {
    return Arrays.hashCode(
            new Object[] {
                    this.type, this.number, null, null,
            });
  }
}
