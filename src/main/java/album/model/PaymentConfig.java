/*
 * Turns a JSON string with optional "weixin" and "alipay" objects into one channel configuration
 * each. fromJson parses the string and calls parseChannel for each channel present. A missing
 * channel leaves its field null. Any parse error makes fromJson print the stack trace and return
 * null instead of a partial config.
 */
package album.model;

import android.content.ComponentName;

import app.ads.LogUtils;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfig {
    public ChannelConfig weixinConfig;
    public ChannelConfig alipayConfig;

    public static class ChannelConfig {
        /**
         * These defaults stay in effect only for fields that parseChannel does not overwrite.
         */
        public boolean disabled = true;
        public int mode = 1;
        public QrCodeConfig qrCode;
        public SchemeConfig scheme;
        public String merchantId;
    }

    public static class SchemeConfig {
        public String scheme;

        public SchemeConfig(String scheme) {
            this.scheme = scheme;
        }
    }

    public static class QrCodeConfig {
        public String url, md5;
        public ComponentName component;

        /**
         * activity is split at the first slash into package and class, so "pkg/.Pay" gives package
         * "pkg" and class ".Pay". Without a slash, component stays null.
         */
        public QrCodeConfig(String url, String md5, String activity) {
            this.url = url;
            this.md5 = md5;

            if (activity != null) {
                int slash = activity.indexOf('/');
                if (slash != -1) {
                    component = new ComponentName(activity.substring(0, slash), activity.substring(slash + 1));
                }
            }
        }
    }

    /**
     * "disabled" and "mode" are required, and getBoolean and getString throw JSONException when
     * either is missing. "merchantId" is optional.
     */
    public static ChannelConfig parseChannel(JSONObject json) throws JSONException {
        ChannelConfig config = new ChannelConfig();
        config.disabled = json.getBoolean("disabled");
        if (json.has("merchantId")) {
            config.merchantId = json.getString("merchantId");
        }

        String mode = json.getString("mode");
        // Each value from LogUtils.getFormatsFive is tried against mode. The last matching value
        // wins, and with no match mode stays 1.
        for (int m : LogUtils.getFormatsFive()) {
            if (AppUtils.isSameText(mode, LogUtils.caseAlgoOptPress(m))) {
                config.mode = m;
            }
        }

        if (json.has("yunGouOS")) {
            JSONObject ygos = json.getJSONObject("yunGouOS");
            String callbackUrl = ygos.getString("callbackUrl");
        }

        // When "qrCode" is present, its url, md5 and activity keys are all required.
        if (json.has("qrCode")) {
            JSONObject o = json.getJSONObject("qrCode");
            config.qrCode = new QrCodeConfig(
                    o.getString("url"),
                    o.getString("md5"),
                    o.getString("activity")
            );
        }

        if (json.has("scheme")) {
            JSONObject o = json.getJSONObject("scheme");
            config.scheme = new SchemeConfig(o.getString("scheme"));
        }
        return config;
    }

    /**
     * The channel parsers throw on bad input, and the catch here turns that into a null result.
     */
    public static PaymentConfig fromJson(String str) {
        try {
            PaymentConfig config = new PaymentConfig();
            JSONObject json = new JSONObject(str);
            JSONObject weixin = json.optJSONObject("weixin");
            if (weixin != null) {
                config.weixinConfig = parseChannel(weixin);
            }
            JSONObject alipay = json.optJSONObject("alipay");
            if (alipay != null) {
                config.alipayConfig = parseChannel(alipay);
            }
            return config;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
