/*
 * Holds a Context and a confirmed flag that a name-confirm click sets.
 */
package app.dialog;

import android.content.Context;

public class NameInputState {
    public boolean confirmed;
    public Context context;

    public NameInputState(Context context) {
        this.context = context;
    }
}
