/*
 * Preference click handler for the data transfer entry that posts a task built from the settings
 * fragment to that fragment's view, but only while the showDataTransferTips setting is true.
 */
package album.fragment;

import android.preference.Preference;

import com.norvalin.tagalbum.AppSettings;

public final class DataTransferClickListener implements Preference.OnPreferenceClickListener {
    public final TransferSettingsFragment settingsFragment;

    public DataTransferClickListener(TransferSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // A missing key counts as true, so the task is posted until the setting is stored as
        // false.
        if (AppSettings.getInstance().preferences.
                getBoolean("showDataTransferTips", true)) {
            settingsFragment.getView().post(new androidx.core.widget.a_2(settingsFragment, 11));
            // Both paths return false, so the click is never reported as handled.
            return false;
        }
        return false;
    }
}
