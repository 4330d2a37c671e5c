/*
 * Turns a choice in the footprint filter popup menu into a numeric range code and asks
 * FootprintMapActivity to reload its locations with that code.
 */
package app.async;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;

public final class FootprintFilterMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final FootprintMapActivity activity;

    public FootprintFilterMenuListener(FootprintMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // all_time maps to 3, last_year to 2 and this_year to 1. Any other item is consumed
        // without a refresh.
        int itemId = item.getItemId();
        int range;
        if (itemId == R.id.all_time) {
            range = 3;
        } else if (itemId == R.id.last_year) {
            range = 2;
        } else if (itemId == R.id.this_year) {
            range = 1;
        } else {
            return true;
        }
        activity.refreshLocations(range);
        // The click is reported as handled in every case.
        return true;
    }
}
