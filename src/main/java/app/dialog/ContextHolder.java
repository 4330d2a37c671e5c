/*
 * Wraps one Context in a public final field for other code.
 */
package app.dialog;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
