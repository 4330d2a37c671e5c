/*
 * Holds an ad configuration parsed once from JSON saved under the "ad_config" preference, and
 * answers two lookups against it. Parsing runs in the static initializer, so it happens when the
 * class is first used. Both lookups return null when no config is loaded or no entry matches.
 */
package app.ads;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zh.pocket.api.bean.ConfigResponseBean;

public class AdConfigCache {
    /**
     * Stays null when the stored string is missing or empty.
     */
    public static ConfigResponseBean adConfig;

    static {
        Gson gson = new Gson();
        String string = PreferenceStore.getInstance().preferences.getString("ad_config", "");
        if (!TextUtils.isEmpty(string)) {
            adConfig = (ConfigResponseBean) gson.fromJson(string, ConfigResponseBean.class);
        }
    }

    public static String getAppIdBySource(int i) {
        ConfigResponseBean configResponseBean = adConfig;
        if (configResponseBean != null && configResponseBean.getAdSource() != null) {
            for (ConfigResponseBean.AdSourceDTO adSourceDTO : adConfig.getAdSource()) {
                if (adSourceDTO.getSource().intValue() == i) {
                    return adSourceDTO.getAppId();
                }
            }
        }
        return null;
    }

    public static String getPlatformAdId(String str, int i) {
        ConfigResponseBean configResponseBean = adConfig;
        if (configResponseBean != null && configResponseBean.getAd() != null) {
            for (ConfigResponseBean.AdDTO adDTO : adConfig.getAd()) {
                // An entry must match both the id and the source, and the first such entry wins.
                if (TextUtils.equals(adDTO.getId(), str) && adDTO.getSource().intValue() == i) {
                    return adDTO.getSourceId();
                }
            }
        }
        return null;
    }
}
