/*
 * One listener class reports two settings. The type given at construction decides whether a change
 * is logged as the batch address switch or as the text recognition engine, and a ready-made
 * instance exists for each.
 */
package album.fragment;

import android.os.Bundle;
import android.preference.Preference;

import app.util.AppUtils;
import com.norvalin.tagalbum.AppSettings;

/**
 * 配置项变化的监听类
 * 上报批量修改地址和文字识别类型的设置参数
 */
public final class OptionPreferenceListener implements Preference.OnPreferenceChangeListener {
    public static final OptionPreferenceListener BATCH_INSTANCE = new OptionPreferenceListener(0);
    public static final OptionPreferenceListener OCR_INSTANCE = new OptionPreferenceListener(1);
    // 类型ID
    public final int type;

    public OptionPreferenceListener(int type) {
        this.type = type;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Bundle bundle;
        // Type 0 is the batch switch and carries a Boolean value; any other type is handled as the
        // OCR choice and carries a String.
        switch (type) {
            case 0:
                bundle = new Bundle();
                bundle.putBoolean("Batch", (Boolean) newValue);
                AppUtils.logEvent("BatchModifyAddress", bundle);
                break;
            default:
                bundle = new Bundle();
                bundle.putString("Type", (String) newValue);
                AppUtils.logEvent("OcrType", bundle);
                // Choosing "tencent" sets the showTencentOcrPrompt flag in app settings, and
                // commit writes it synchronously before the change is accepted.
                if (newValue.equals("tencent")) {
                    AppSettings settings = AppSettings.getInstance();
                    settings.editor.putBoolean("showTencentOcrPrompt", true);
                    settings.editor.commit();
                }
                break;
        }
        return true;
    }
}
