/*
 * Shows a modal dialog with three radio options for the OCR provider, with the option matching the
 * stored setting preselected, and blocks the calling code until the dialog is dismissed. Each
 * radio and its description view share one click listener that is built from that radio and the
 * other two. The OK button's OcrTypeSaveListener is given the second and third radios. Once the
 * dialog is shown, Looper.loop() runs a nested message loop that keeps the UI responsive while the
 * caller waits.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;


import store.AgreementStatusStore;
import app.util.AppUtils;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;

public class OcrTypeDialog {

    public Context context;

    public OcrTypeDialog(Context context) {
        this.context = context;
    }

    public void showOcrTypeDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_ocr_type, null);
        RadioButton localOcr = (RadioButton) view.findViewById(R.id.rb_default);
        RadioButton huaweiOcr = (RadioButton) view.findViewById(R.id.rb_huawei);
        RadioButton tencentOcr = (RadioButton) view.findViewById(R.id.rb_tencent);
        // The stored OCR type becomes an index: 1 checks the second radio, 2 checks the third, and
        // any other value, 0 included, falls back to the first.
        final int ocrType = AgreementStatusStore.toIndex(app.ads.AppUtils.parseProviderType(
AppSettings.getInstance().getOcrType()));
        switch (ocrType) {
            case 1:
                huaweiOcr.setChecked(true);
                break;
            case 2:
                tencentOcr.setChecked(true);
                break;
            default:
                localOcr.setChecked(true);
                break;
        }
        final View.OnClickListener clickLocalOcr = new ExclusiveRadioListener(localOcr, huaweiOcr, tencentOcr);
        final View.OnClickListener clickHuaweiOcr = new ExclusiveRadioListenerAlt(huaweiOcr, localOcr, tencentOcr);
        final View.OnClickListener clickTencentOcr = new DialogButtonClickListener(tencentOcr, localOcr, huaweiOcr, 2);

        localOcr.setOnClickListener(clickLocalOcr);
        huaweiOcr.setOnClickListener(clickHuaweiOcr);
        tencentOcr.setOnClickListener(clickTencentOcr);
        // The description views reuse the radios' listeners, so tapping the text acts the same as
        // tapping its radio.
        view.findViewById(R.id.rb_default_desc).setOnClickListener(clickLocalOcr);
        view.findViewById(R.id.rb_huawei_desc).setOnClickListener(clickHuaweiOcr);
        view.findViewById(R.id.rb_tencent_desc).setOnClickListener(clickTencentOcr);

        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The zero bottom margin is applied to the first radio only.
        params.bottomMargin = 0;
        localOcr.setLayoutParams(params);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_select_ocr)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new OcrTypeSaveListener(huaweiOcr, tencentOcr))
                .create();

        dialog.setOnShowListener(new TitlePaddingListener2(this, dialog, view, 2));
        // With outside taps disabled and only an OK button, the dialog closes through OK or a
        // cancel such as the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(ThrowingDismissListener.KIND_3);
        // LoopExitException is the expected way the nested loop ends, so it is swallowed; any
        // other exception still reaches the caller.
        try {
            // Blocks until the dismiss listener ends the loop by throwing.
            Looper.loop();
        } catch (AppUtils.LoopExitException e) {
        }
    }
}
