/*
 * Receives a city-name translation result and passes it to the main screen's UI thread. The name
 * and city are wrapped in a MultiActionRunnable of kind 0, which either renames the city or
 * handles a missing name.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.MainActivity;

import album.model.CityFolder;
import geocode.TranslateUtil;

public final class CityNameCallback implements TranslateUtil.TranslateCallback {

    public final MainActivity activity;

    @Override
    public final void onTranslated(String name, Object data) {
        MainActivity activity = this.activity;
        // The data object must be the CityFolder that was handed to the translation query; any
        // other type fails this cast.
        CityFolder city = (CityFolder) data;
        // The name may be null here; MultiActionRunnable kind 0 handles that case on the UI
        // thread.
        activity.runOnUiThread(new MultiActionRunnable(activity, name, city, 0));
    }

    public CityNameCallback(MainActivity activity) {
        this.activity = activity;
    }
}
