package app.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

/**
 * Exception that carries a {@link Status}; its message is the status code
 * followed by the status message.
 */
public class ApiException extends Exception {
    @Deprecated
    @NonNull
    public final Status status;
    public ApiException(@NonNull Status status){
        super(buildMessage(status));
        this.status = status;
    }

    private static String buildMessage(Status status) {
        int code = status.b;
        String message = status.c;
        // A null message becomes empty, so code 8 yields "8: ".
        if (message == null) {
            message = "";
        }

        // Capacity 13 covers the longest int (11 chars) plus ": ". For example, code 7 with
        // message "x" gives "7: x".
        return (new StringBuilder(13 + String.valueOf(message).length())).append(code).append(": ").append(message).toString();
    }
}
