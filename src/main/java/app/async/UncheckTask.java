/*
 * Runnable holding a DataTransferServerActivity and an action code fixed at construction. Because
 * it changes a checkbox, it must run on the UI thread.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;

/**
 * Action 0 unchecks the holiday box. Any other value unchecks the other box.
 */
public final class UncheckTask implements Runnable {

    public final DataTransferServerActivity activity;

    public UncheckTask(DataTransferServerActivity activity, int kind) {
        this.action = kind;
        this.activity = activity;
    }

    public final int action;

    @Override
    public final void run() {
        switch(action){
            case 0:
                // setChecked(false) fires the box's change listener only if the box was checked
                // before.
                this.activity.holidayCheckBox.setChecked(false);
                break;
            default:
                this.activity.otherCheckBox.setChecked(false);
        }
    }
}
