/*
 * Wraps a Context so listeners can reach it for toasts.
 */
package app.dialog;

import android.content.Context;

public class ContextHolder2 {
    public Context context;
    public ContextHolder2(Context context) {
        this.context = context;
    }
}
