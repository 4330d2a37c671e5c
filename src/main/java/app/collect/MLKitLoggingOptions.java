/*
 * Holds logging options as a value. Equality compares library name, Firelog flag and event type
 * against any LoggingOptions, not only this class.
 */
package app.collect;

public final class MLKitLoggingOptions extends LoggingOptions {
  public final String libraryName;
  public final boolean enableFirelog;
  public final int firelogEventType;

  public MLKitLoggingOptions(String libraryName, boolean enableFirelog, int firelogEventType) {
    this.libraryName = libraryName;
    this.enableFirelog = enableFirelog;
    this.firelogEventType = firelogEventType;
  }

  @Override
  public final int getFirelogEventType() {
    return this.firelogEventType;
  }

  @Override
  public final String getLibraryName() {
    return this.libraryName;
  }

  @Override
  public final boolean isEnableFirelog() {
    return this.enableFirelog;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LoggingOptions) {
      LoggingOptions that = (LoggingOptions) o;
      // libraryName must be non-null: it is dereferenced here and in hashCode without a check.
      if (this.libraryName.equals(that.getLibraryName()) && this.enableFirelog == that.isEnableFirelog() && this.firelogEventType == that.getFirelogEventType()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int libraryNameHashCode = this.libraryName.hashCode();
    // Uses the same constants as Boolean.hashCode: 1231 for true, 1237 for false.
    int firelogHash = true != this.enableFirelog ? 1237 : 1231;
    int eventType = this.firelogEventType;
    // Folds the name hash, then the flag hash, then the event type, multiplying by 1000003 between
    // steps, so options that compare equal through this class hash alike.
    return (firelogHash ^ ((libraryNameHashCode ^ 1000003) * 1000003)) * 1000003 ^ eventType;
  }

  @Override
  public final String toString() {
    return "MLKitLoggingOptions{libraryName=" + this.libraryName + ", enableFirelog=" + this.enableFirelog + ", firelogEventType=" + this.firelogEventType + "}";
  }
}
