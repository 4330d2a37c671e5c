/*
 * Runnable bound to one DataTransferServerActivity, with its action code fixed at construction.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;

/**
 * Action 0 unchecks the person box. Any other value calls quit on the server screen.
 */
public final class ServerTask implements Runnable {

    public final DataTransferServerActivity activity;

    public ServerTask(DataTransferServerActivity activity, int kind) {
        this.action = kind;
        this.activity = activity;
    }

    public final int action;

    @Override
    public final void run() {
        switch(action){
            case 0:
                // setChecked fires the box's change listener only if the box was checked before.
                this.activity.personCheckBox.setChecked(false);
                break;
            default:
                DataTransferServerActivity activity = this.activity;
                int c = DataTransferServerActivity.DEFAULT_VALUE;
                activity.quit();
        }
    }
}
