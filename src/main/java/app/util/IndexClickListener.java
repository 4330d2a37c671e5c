/*
 * Forwards each dialog click to callback.onClick with which unchanged, either a button constant or
 * a list item index.
 */
package app.util;

import android.content.DialogInterface;

public final class IndexClickListener implements DialogInterface.OnClickListener {
    public final AppUtils.DialogCallback callback;

    public IndexClickListener(AppUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onClick(which);
    }
}
