/*
 * Lazily creates one shared holder for the "pocket_ad" SharedPreferences, opened in private mode 0
 * from the application held by AppContextHolder.
 */
package app.ads;

import android.content.SharedPreferences;

public class PreferenceStore {
    public static PreferenceStore instance;
    public final SharedPreferences preferences;

    public PreferenceStore() {
        // AppContextHolder must already have its application when getInstance is first called, or
        // this constructor fails.
        this.preferences = AppContextHolder.getApplication().getSharedPreferences("pocket_ad", 0);
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }
}
