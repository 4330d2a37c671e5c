/*
 * Immutable VkpResult value whose equality, hash and text form cover the status, the parcel and
 * the cold-call flag.
 */
package vision.text;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbtc;

public final class VkpResultImpl extends VkpResult {
  public final VkpStatus status;
  public final zbtc parcel;
  public final boolean fromColdCall;

  public VkpResultImpl(VkpStatus status, zbtc parcel, boolean fromColdCall) {
    this.status = status;
    this.parcel = parcel;
    this.fromColdCall = fromColdCall;
  }

  @Override
  public final zbtc getTextParcel() {
    return this.parcel;
  }

  @Override
  public final VkpStatus getStatus() {
    return this.status;
  }

  @Override
  public final boolean isFromColdCall() {
    return this.fromColdCall;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof VkpResult) {
      VkpResult that = (VkpResult) obj;
      return (this.status.equals(that.getStatus())) && (this.parcel.equals(that.getTextParcel())) && (this.fromColdCall == that.isFromColdCall());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.status.hashCode();
    h *= 1000003;
    h ^= this.parcel.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the constants Boolean.hashCode uses for true and false; each field is
    // folded in by multiply-then-XOR starting from 1.
    h ^= this.fromColdCall ? 1231 : 1237;
    return h;
  }

  @Override
  public final String toString() {
    return "VkpResults{" +
        "status=" + status.toString() + ", " +
        "textParcel=" + parcel.toString() + ", " +
        "fromColdCall=" + fromColdCall +
        "}";
  }

}
