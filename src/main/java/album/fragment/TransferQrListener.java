/*
 * Handles a change to the data transfer preference and first requires an active, available Wi-Fi
 * network. Choosing "transfer_in" opens the QR scanner activity for a result. Any other value
 * builds a QR code that describes this device as a server and shows it in a dialog. It then binds
 * the data transfer service with a callback dispatcher. The dialog's show listener aligns its
 * padding, and its cancel listener stops the service.
 */
package album.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.qrcode.QRCodeWriter;
import app.callback.CallbackDispatcher;
import app.util.AppUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ScanQRCodeActivity;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 配置项变化的监听类
 * 在参数发生改变时的处理逻辑
 */
public final class TransferQrListener implements Preference.OnPreferenceChangeListener {
    // 父Fragment
    public final TransferSettingsFragment fragment;

    public TransferQrListener(TransferSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        TransferSettingsFragment fragment = this.fragment;
        // connected stays false when there is no connectivity service or no active network, which
        // leads to the Wi-Fi alert at the end.
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager)
                fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        if (cm != null && (info = cm.getActiveNetworkInfo()) != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // 只有WIFI网络才可以
                connected = info.isAvailable();
            } else {
                // 其他类型的网络都不可以
                connected = false;
            }
        }
        if (connected) {
            if (((String) newValue).equals("transfer_in")) {
                // 扫描二维码以接收数据
                Intent intent = new Intent(fragment.getActivity(), ScanQRCodeActivity.class);
                // The scan result comes back to the fragment's onActivityResult with request code
                // 1.
                fragment.startActivityForResult(intent, 1);
            } else {
                // 如果不是导入的操作，就切换到二维码信息的显示
                Context activity = fragment.getActivity();
                Bitmap bitmap = null;
                // An empty address skips QR generation, so bitmap stays null and the failure alert
                // is shown.
                String address = AppUtils.getWifiIpAddress(activity);
                if (!TextUtils.isEmpty(address)) {
                    // 把地址、端口等服务端信息转成十六进制字符串作为二维码内容
                    String serverInfo = String.format(activity.getString(R.string.data_transfer_server_info),
                            address, 9257, 0, System.currentTimeMillis());
                    byte[] bytes = serverInfo.getBytes(StandardCharsets.UTF_8);
                    StringBuilder builder = new StringBuilder();
                    // Each byte becomes two lowercase hex digits, for example 0x0a gives "0a".
                    // Negative bytes also give two digits, because %x formats a Byte from its
                    // unsigned eight bits, so the content is twice the byte count long.
                    for (byte b : bytes) {
                        builder.append(String.format(Locale.getDefault(), "%02x", b));
                    }
                    String content = builder.toString();
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                            // Each constant string is non-empty, so all three hints are set: UTF-8
                            // character set, error correction level H and a margin of 1.
                            if (!TextUtils.isEmpty("UTF-8")) {
                                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                            }
                            if (!TextUtils.isEmpty("H")) {
                                hints.put(EncodeHintType.ERROR_CORRECTION, "H");
                            }
                            if (!TextUtils.isEmpty("1")) {
                                hints.put(EncodeHintType.MARGIN, "1");
                            }
                            // Asks ZXing for a 500 by 500 module matrix, which is scaled to fill
                            // that size.
                            BitMatrix matrix = new QRCodeWriter().encode(
content, BarcodeFormat.QR_CODE,
                                    500, 500, hints);
                            // 250000 equals 500 times 500, one ARGB int per pixel in row-major
                            // order, so pixel (x, y) sits at y * 500 + x; for example, (3, 2)
                            // lands at index 1003.
                            int[] pixels = new int[250000];
                            for (int y = 0; y < 500; y++) {
                                for (int x = 0; x < 500; x++) {
                                    if (matrix.get(x, y)) {
                                        pixels[y * 500 + x] = Color.BLACK;
                                    } else {
                                        pixels[y * 500 + x] = Color.WHITE;
                                    }
                                }
                            }
                            bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                            bitmap.setPixels(pixels, 0, 500, 0, 0, 500, 500);
                        } catch (WriterException e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                    }
                }
                if (bitmap == null) {
                    AppUtils.showAlertDialog(fragment.getActivity(), R.string.warm_hint,
                            R.string.generate_qrcode_failed, false);
                } else {
                    View view = LayoutInflater.from(fragment.getActivity()).inflate(
                            R.layout.data_transfer_qrcode, null, false);
                    ((ImageView) view.findViewById(R.id.image)).setImageBitmap(bitmap);
                    // The dialog is stored on the fragment because TitlePaddingListener looks up
                    // its title view through fragment.waitDialog.
                    fragment.waitDialog = new AlertDialog.Builder(fragment.getActivity(),
                            R.style.CustomizeHolidayDialog).setTitle(
                            R.string.pref_title_data_transfer).setView(view).create();
                    fragment.waitDialog.setOnShowListener(new TitlePaddingListener(fragment, view));
                    // transferring is cleared before the dialog shows, and cancelling sets it back
                    // to true.
                    fragment.transferring = false;
                    fragment.waitDialog.setOnCancelListener(new TransferCancelListener(fragment));
                    // Touches outside the dialog do not dismiss it; a cancel such as the back key
                    // still runs TransferCancelListener.
                    fragment.waitDialog.setCanceledOnTouchOutside(false);
                    fragment.waitDialog.show();
                    AlbumApplication app = AlbumApplication.instance;
                    // The service is bound only after the dialog is shown, with the fragment and
                    // code 11 passed to the CallbackDispatcher.
                    app.dataTransferServiceHolder.bind(app, new CallbackDispatcher(fragment, 11), true);
                }
            }
        } else {
            AppUtils.showAlertDialog(fragment.getActivity(), R.string.warm_hint,
                    R.string.wifi_not_connected, false);
        }
        // Returning false rejects the change, so the stored preference value never changes and the
        // preference works only as a trigger.
        return false;
    }
}
