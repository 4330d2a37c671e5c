/*
 * Network callback that saves a successful response as the payment configuration file and then
 * fetches the QR code images it names. The bytes are decoded as UTF-8 and written to
 * AlbumPaths.payConfig before parsing, so the raw text is stored even when parsing returns null.
 * For weixinConfig and alipayConfig alike, a channel that is present, not disabled, in mode 4 and
 * carries a QR code with a non-empty url is handed to AppUtils.sendUpdateIfChanged. It passes that
 * url, a path under AlbumPaths.res built from the url's file name, and the expected md5.
 */
package app.util;

import android.text.TextUtils;

import album.model.PaymentConfig;
import app.footprint.NetworkManager;

import com.norvalin.tagalbum.AlbumDatabase;

import java.nio.charset.StandardCharsets;

public class ResponseHandler implements NetworkManager.Callback {
    @Override
    public void onResult(boolean success, Object t, Object extra) {
        // A failed request or a null payload leaves the stored file as it was.
        if (success && t != null) {
            // t must be a byte array here; any other type fails the cast.
            String response = new String((byte[]) t, StandardCharsets.UTF_8);
            ThumbnailFileUtils.writeTextFile(AlbumDatabase.AlbumPaths.payConfig, response);

            PaymentConfig config = PaymentConfig.fromJson(response);
            if (config != null) {
                PaymentConfig.ChannelConfig weixinConfig = config.weixinConfig;
                if (weixinConfig != null && !weixinConfig.disabled && weixinConfig.mode == 4) {
                    PaymentConfig.QrCodeConfig qrCode = weixinConfig.qrCode;
                    if (qrCode != null && !TextUtils.isEmpty(qrCode.url)) {
                        AppUtils.sendUpdateIfChanged(qrCode.url, AlbumDatabase.AlbumPaths.res + ThumbnailFileUtils.getFileName(qrCode.url), qrCode.md5);
                    }
                }

                PaymentConfig.ChannelConfig alipayConfig = config.alipayConfig;
                if (alipayConfig != null && !alipayConfig.disabled && alipayConfig.mode == 4) {
                    PaymentConfig.QrCodeConfig qrCode = alipayConfig.qrCode;
                    if (qrCode != null && !TextUtils.isEmpty(qrCode.url)) {
                        AppUtils.sendUpdateIfChanged(qrCode.url, AlbumDatabase.AlbumPaths.res + ThumbnailFileUtils.getFileName(qrCode.url), qrCode.md5);
                    }
                }
            }
        }
    }
}
