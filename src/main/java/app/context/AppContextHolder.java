/*
 * Wraps a single non-null Context in a final field that is set once at construction.
 */
package app.context;

import android.content.Context;

import androidx.annotation.NonNull;

public class AppContextHolder {
    @NonNull
    public final Context context;

    public AppContextHolder(@NonNull Context context) {
        this.context = context;
    }
}
