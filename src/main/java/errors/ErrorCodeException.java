/*
 * Carries a numeric error code with the exception; the message goes through
 * ArgumentChecker.argumentNotNullOrEmpty with a fixed error text before reaching Exception.
 */
package errors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import parcel.ArgumentChecker;

public class ErrorCodeException extends Exception {

  /**
   * Public and final, so callers read it directly and it cannot change after construction.
   */
  public final int code;

  public ErrorCodeException(@NonNull String message, int code) {
    super(ArgumentChecker.argumentNotNullOrEmpty(message, "Provided message must not be empty."));
    this.code = code;
  }

  public ErrorCodeException(@NonNull String message, int code,
      @Nullable Throwable throwable) {
    super(ArgumentChecker.argumentNotNullOrEmpty(message, "Provided message must not be empty."), throwable);
    this.code = code;
  }
}
