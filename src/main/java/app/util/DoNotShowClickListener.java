/*
 * Click listener for a dialog whose view contains a donot_show check box. If the box is checked
 * when any button is clicked, it writes false under prefKey through the shared AppSettings editor
 * and commits. After that, if showAgain is set, it throws AppUtils.LoopExitException with
 * BUTTON_POSITIVE, whichever button was pressed. With showAgain false it simply returns.
 */
package app.util;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;

public final class DoNotShowClickListener implements DialogInterface.OnClickListener {
    public final View view;
    public final String prefKey;
    public final boolean showAgain;

    public DoNotShowClickListener(View view, String prefKey, boolean showAgain) {
        this.view = view;
        this.prefKey = prefKey;
        this.showAgain = showAgain;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        View view = this.view;
        String prefKey = this.prefKey;
        boolean showAgain = this.showAgain;

        CheckBox donotShow = view.findViewById(R.id.donot_show);
        boolean needDisable = donotShow.isChecked();
        if (needDisable) {
            AppSettings appSettings = AppSettings.getInstance();
            appSettings.editor.putBoolean(prefKey, false);
            appSettings.editor.commit();
        }
        if (showAgain) {
            throw new AppUtils.LoopExitException(DialogInterface.BUTTON_POSITIVE);
        }
    }
}
