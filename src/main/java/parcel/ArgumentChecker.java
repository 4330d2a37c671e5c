package parcel;

import android.text.TextUtils;

/**
 * Argument checks. argumentNotNullOrEmpty hands the string back when it holds text, else throws
 * IllegalArgumentException with the given message.
 */
public final class ArgumentChecker {
    public static String argumentNotNullOrEmpty(String string, Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }
}
