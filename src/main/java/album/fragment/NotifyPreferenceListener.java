/*
 * Reports the notify-on-new-images switch as an analytics event whenever that preference changes,
 * using one shared instance.
 */
package album.fragment;

import android.os.Bundle;
import android.preference.Preference;

import app.util.AppUtils;

/**
 * 配置项变化的监听类
 * 上报新导入图片的设置参数
 */
public final class NotifyPreferenceListener implements Preference.OnPreferenceChangeListener {
    public static final NotifyPreferenceListener INSTANCE = new NotifyPreferenceListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Bundle bundle = new Bundle();
        // The preference must supply a Boolean for this cast; returning true keeps the change.
        bundle.putBoolean("Notify", (Boolean) newValue);
        AppUtils.logEvent("NotifyNewImage", bundle);
        return true;
    }
}
