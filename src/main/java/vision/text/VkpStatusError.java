/*
 * VkpStatus holding an Optional throwable; an absent Optional, as VkpStatus.ok creates, means
 * success, so this class also stands for success.
 */
package vision.text;

import com.google.common.base.Optional;

public final class VkpStatusError extends VkpStatus {
  public final Optional exception;

  public VkpStatusError(Optional exception) {
    this.exception = exception;
  }

  @Override
  public final Optional getException() {
    return this.exception;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof VkpStatus) {
      VkpStatus that = (VkpStatus) obj;
      // Equality and hash depend only on the Optional, so two statuses match when their Optional
      // values are equal.
      return this.exception.equals(that.getException());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.exception.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "VkpStatus{" +
        "remoteException=" + exception.toString() +
        "}";
  }

}
