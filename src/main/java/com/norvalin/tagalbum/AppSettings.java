/*
 * Holds the app's settings in a shared preferences file named "settings", reached through one
 * lazily created shared instance. init must run before any getter or setter, because preferences
 * and editor stay null until then. Setters all write through the one shared editor and commit
 * right away, so each write is stored synchronously. The object also listens to its own
 * preferences file. When a key changes, the listeners registered for that key are notified on a
 * new thread.
 */
package com.norvalin.tagalbum;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static AppSettings instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Default decode format; RGB_565 stores 2 bytes per pixel and has no alpha channel.
     */
    public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    /**
     * Cache filled on the first getSearchHistory call and returned as is afterwards; later
     * preference changes do not refresh it.
     */
    public List<String> searchHistory;

    public boolean initialized = true;
    /**
     * Listeners keyed by preference key; access is synchronized on this map, as
     * onSharedPreferenceChanged does.
     */
    public final Map<String, List<SettingsChangeListener>> listeners = new HashMap<>();

    public interface SettingsChangeListener {
        void onChanged();
    }

    /**
     * Creates the shared instance on the first call; it has no preferences until init is called
     * with a Context.
     */
    public static AppSettings getInstance() {
        if (null == instance) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
        editor = preferences.edit();
        // Registering this object routes changes to the file, including those made by these
        // setters, to onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);
        initialized = initialized;
    }

    public boolean getBooleanSetting(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBooleanSetting(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getImageColumn(AlbumDatabase.LayoutMode layoutMode) {
        // The selection layout defaults to 4 columns and every other mode to 3; each mode has its
        // own key, for example "imageColumn_SELECT".
        int defaultColumn = layoutMode == AlbumDatabase.LayoutMode.SELECT ? 4 : 3;
        return preferences.getInt("imageColumn_" + layoutMode.name(), defaultColumn);
    }

    public boolean isShowPhotoDate() {
        return preferences.getBoolean("showPhotoDate", false);
    }

    public boolean isShowFootprint() {
        return preferences.getBoolean("showFootprint", false);
    }

    public boolean isFirstScan() {
        return preferences.getBoolean("firstScan", true);
    }

    public void setLastTagTime(long time) {
        editor.putLong("lastTagTime", time);
        editor.commit();
    }

    public void setLastAdTime(long time) {
        editor.putLong("lastAdTime", time);
        editor.commit();
    }

    /**
     * Stores the grant result and clears the denied flag only on a grant. It marks the permission
     * as requested whatever the result, and commits each put separately.
     */
    public void setPermissionGranted(boolean granted) {
        editor.putBoolean("permissionGranted", granted);
        editor.commit();
        if (granted) {
            editor.putBoolean("permissionDenied", false);
            editor.commit();
        }
        editor.putBoolean("permissionRequested", true);
        editor.commit();
    }

    public String getOcrType() {
        return preferences.getString("ocrType", "default");
    }

    public String getPocketAppId() {
        return preferences.getString("pocketAppId", "");
    }

    public String getPocketSplashId() {
        return preferences.getString("pocketSplashId", "");
    }

    public String getPocketRewardId() {
        return preferences.getString("pocketRewardId", "");
    }

    public void setFixGpsLocation(boolean fixGpsLocation) {
        editor.putBoolean("fixGpsLocation", fixGpsLocation);
        editor.commit();
    }

    public boolean isPermissionGranted() {
        return preferences.getBoolean("permissionGranted", false);
    }

    /**
     * Stored entries carry a two-digit position prefix because a string set keeps no order, so
     * "03sunset" goes to index 3 as "sunset". The list is first sized and filled with the raw
     * entries, then each slot is overwritten by position. The prefixes therefore have to cover 0
     * to size minus 1.
     */
    public List<String> getSearchHistory() {
        if (null == searchHistory) {
            Set<String> set = preferences.getStringSet("searchHistory", new HashSet<>());
            searchHistory = new ArrayList<>(set);
            for (String text : set) {
                int index = Integer.parseInt(text.substring(0, 2));
                searchHistory.set(index, text.substring(2));
            }
        }
        return searchHistory;
    }

    public boolean isAgreed() {
        return preferences.getBoolean("agreed", false);
    }

    public int getExpByAds() {
        return preferences.getInt("expByAds", 0);
    }

    public int getExpByReward() {
        return preferences.getInt("expByReward", 0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, final String key) {
        final List<SettingsChangeListener> tmpList = new ArrayList<>();
        synchronized (listeners) {
            for (String listenerKey : listeners.keySet()) {
                if (listenerKey.equals(key)) {
                    List<SettingsChangeListener> changeListeners = listeners.get(listenerKey);
                    if (null != changeListeners) {
                        tmpList.addAll(changeListeners);
                    }
                    // Map keys are unique, so the first match is the only one.
                    break;
                }
            }
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (SettingsChangeListener listener : tmpList) {
                    listener.onChanged();
                }
            }
        };
        thread.start();
    }
}
