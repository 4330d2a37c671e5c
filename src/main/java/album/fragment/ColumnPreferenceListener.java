/*
 * Reports the newly chosen images-per-row setting as an analytics event, using one shared listener
 * instance.
 */
package album.fragment;

import android.os.Bundle;
import android.preference.Preference;

import app.util.AppUtils;

/**
 * 配置项变化的监听类
 * 上报每行图片数量的设置参数
 */
public final class ColumnPreferenceListener implements Preference.OnPreferenceChangeListener {
    public static final ColumnPreferenceListener INSTANCE = new ColumnPreferenceListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Bundle bundle = new Bundle();
        bundle.putString("Scene", "DEFAULT");
        // The value arrives as a String and is parsed to an int; returning true lets the
        // preference store it.
        bundle.putInt("Column", Integer.parseInt((String) newValue));
        AppUtils.logEvent("ImageColumn", bundle);
        return true;
    }
}
