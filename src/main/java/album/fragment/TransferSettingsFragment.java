/*
 * Settings screen backed by the "settings" shared preferences. It loads pref_settings and attaches
 * change and click listeners to its entries. It also handles the QR scan result that starts a
 * transfer client: a hex string decoded to UTF-8, parsed as a URI and checked for a version
 * parameter. transferService is shared with StopServiceThread.
 */
package album.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.service.DataTransferService;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;

import transfer.ShareCallbackAdapter;
import transfer.ShareEventListener;
import transfer.TransferState;

import java.nio.charset.StandardCharsets;

public class TransferSettingsFragment extends PreferenceFragment {
    public static final int REQUEST_QR_SCAN = 0;

    public boolean transferring;
    public AlertDialog waitDialog;
    public DataTransferService transferService;
    /**
     * On a network-error status, shows a toast and unbinds the transfer service. On a
     * RECV_CONNECTION error, dismisses waitDialog and opens DataTransferServerActivity, so
     * waitDialog must be set before that state arrives.
     */
    public final ShareEventListener transferCallback = new ShareCallbackAdapter() {
        @Override
        public void onStatus(StatusCode statusCode) {
            if (statusCode == StatusCode.STATUS_ERROR_NETWORK) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                AlbumApplication.instance.unbindDataTransferService();
            }
        }

        @Override
        public void onError(TransferState state) {
            if (state == TransferState.RECV_CONNECTION) {
                waitDialog.dismiss();
                startActivity(new Intent(getActivity(), DataTransferServerActivity.class));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager pm = getPreferenceManager();
        // Set before addPreferencesFromResource, so the loaded preferences read and write the
        // "settings" file instead of the default one.
        pm.setSharedPreferencesName("settings");
        addPreferencesFromResource(R.xml.pref_settings);
        setHasOptionsMenu(true);
        // The batchModifyAddress entry is removed while showBatchModifyAddress is true, which
        // includes the case where the key was never stored.
        if (AppSettings.getInstance().preferences.
                getBoolean("showBatchModifyAddress", true))
            getPreferenceScreen().removePreference(findPreference("batchModifyAddress"));

        findPreference("showNewImageNotification").
                setOnPreferenceChangeListener(NotifyPreferenceListener.INSTANCE);
        findPreference("imageColumn_" + AlbumDatabase.LayoutMode.DEFAULT).
                setOnPreferenceChangeListener(ColumnPreferenceListener.INSTANCE);
        findPreference("showUntaggedImages").
                setOnPreferenceChangeListener(HighlightPreferenceListener.INSTANCE);
        // the preference may have been removed above
        Preference batchModifyAddress = findPreference("batchModifyAddress");
        if (batchModifyAddress != null)
            batchModifyAddress.setOnPreferenceChangeListener(OptionPreferenceListener.BATCH_INSTANCE);
        findPreference("customizeHoliday").setOnPreferenceClickListener(new
                CustomizeHolidayClickListener(this));
        findPreference("dataTransfer").
                setOnPreferenceClickListener(new DataTransferClickListener(this));
        // The same dataTransfer preference gets both the click listener above and this change
        // listener.
        findPreference("dataTransfer").setOnPreferenceChangeListener(new
                TransferQrListener(this));

        findPreference("ocrType").setOnPreferenceChangeListener(OptionPreferenceListener.OCR_INSTANCE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the session's listener so the service stops calling back into this destroyed
        // fragment.
        if (transferService != null && transferService.transferSession != null)
            transferService.transferSession.listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result is ignored. requestCode is not checked, so every OK result is read as
        // a QR scan.
        if (resultCode != Activity.RESULT_OK) return;

        String qrString = data.getStringExtra("result");
        // A null or empty result skips decoding and falls through to the invalid-scan toast in the
        // else branch.
        if (!TextUtils.isEmpty(qrString)) {
            // Each pair of hex digits becomes one byte; for example "4142" gives {0x41, 0x42}. An
            // odd length such as 5 makes the last substring(4, 6) throw, and so does a non-hex
            // pair; both end in the toast below.
            byte[] ret = new byte[qrString.length() / 2];
            try {
                for (int i = 0; i < qrString.length(); i += 2) {
                    ret[i / 2] = Integer.valueOf(qrString.substring(i, i + 2),
                            16).byteValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.invalid_qrcode_scan_result, Toast.LENGTH_SHORT).show();
                return;
            }
            String qrData = new String(ret, StandardCharsets.UTF_8);
            Log.d("SettingsPrefFragment", "server info: " + qrData);
            try {
                Uri uri = Uri.parse(qrData);
                // A missing or non-numeric version makes parseInt throw, and the catch below turns
                // that into the invalid-scan toast.
                int serverVersion = Integer.parseInt(uri.getQueryParameter("version"));
                // 客户端版本至少为服务器版本
                if (serverVersion > 0) {
                    Toast.makeText(getActivity(), R.string.client_version_too_low, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getActivity(), DataTransferClientActivity.class);
                // The parsed Uri is handed to DataTransferClientActivity as an extra under the key
                // "uri".
                intent.putExtra("uri", uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.invalid_qrcode_scan_result, Toast.LENGTH_SHORT).show();
            }
        }
        else Toast.makeText(getActivity(), R.string.invalid_qrcode_scan_result, Toast.LENGTH_SHORT).show();
    }
}
