/*
 * Preference click handler that opens CustomizeHolidayActivity, started from the given settings
 * fragment and its host activity.
 */
package album.fragment;

import android.content.Intent;
import android.preference.Preference;

import com.norvalin.tagalbum.ui.activity.CustomizeHolidayActivity;

public final class CustomizeHolidayClickListener implements Preference.OnPreferenceClickListener {
    public final TransferSettingsFragment settingsFragment;

    public CustomizeHolidayClickListener(TransferSettingsFragment settingsFragment){
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(),
                CustomizeHolidayActivity.class));
        // Returning true reports the click as handled, so the preference runs no default click
        // action of its own.
        return true;
    }
}
