/*
 * Reports the highlight-untagged-images switch as an analytics event whenever that preference
 * changes, using one shared instance.
 */
package album.fragment;

import android.os.Bundle;
import android.preference.Preference;

import app.util.AppUtils;

/**
 * 配置项变化的监听类
 * 上报高亮未标记图片的设置参数
 */
public final class HighlightPreferenceListener implements Preference.OnPreferenceChangeListener {
    public static final HighlightPreferenceListener INSTANCE = new HighlightPreferenceListener();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Bundle bundle = new Bundle();
        // newValue must be a Boolean, or the cast throws; returning true accepts the change.
        bundle.putBoolean("Highlight", (Boolean) newValue);
        AppUtils.logEvent("HighlightUntaggedImage", bundle);
        return true;
    }
}
