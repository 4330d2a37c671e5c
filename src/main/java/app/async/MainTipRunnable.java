/*
 * Runnable with two jobs, chosen by kind: kind 0 shows the help tip about correcting a city's
 * name, and any other kind handles the search bar's delete action.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.MainActivity;

import app.tips.HelpTipsController;

public final class MainTipRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public MainTipRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                // The tip key selects which help tip HelpTipsController shows; no extra argument
                // is passed.
                HelpTipsController.getInstance().showTipFor(activity, "showCorrectCityChineseNameTips", null);
                return;
            }
            default: {
                MainActivity activity = this.activity;
                // Two presses of delete step out of search: the first clears a non-empty query,
                // and the second, on an empty field, leaves search mode.
                if (activity.searchText.getText().toString().length() == 0) {
                    activity.setSearchMode(false);
                } else {
                    activity.searchText.setText("");
                }
                return;
            }
        }
    }

}
