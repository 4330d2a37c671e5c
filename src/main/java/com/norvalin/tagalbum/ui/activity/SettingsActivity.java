package com.norvalin.tagalbum.ui.activity;

import android.os.Bundle;

import album.fragment.TransferSettingsFragment;

/**
 * The settings screen (menu item "settings" of MainActivity, NewImageActivity): it shows
 * TransferSettingsFragment, which holds every preference of R.xml.pref_settings.
 */
public class SettingsActivity extends BaseAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initialized) {
            return;
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TransferSettingsFragment())
                    .commit();
        }
    }
}
