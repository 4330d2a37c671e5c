/*
 * Saves an OCR provider choice from two radio buttons when the dialog button fires. The first
 * radio maps to type 2, the second to 3, and neither to 1. The provider name AppUtils returns for
 * that type is stored under "ocrType". Which button was pressed is ignored.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.RadioButton;

import app.ads.AppUtils;

public final class OcrTypeSaveListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        RadioButton firstRadio = this.firstRadio;
        RadioButton secondRadio = this.secondRadio;
        int ocrType = 1;
        if (firstRadio.isChecked()) {
            ocrType = 2;
        } else if (secondRadio.isChecked()) {
            ocrType = 3;
        }
        com.norvalin.tagalbum.AppSettings appSettings = com.norvalin.tagalbum.AppSettings.getInstance();
        // commit writes the setting synchronously before the handler returns.
        appSettings.editor.putString("ocrType", AppUtils.providerName(ocrType)
).commit();
    }
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    
    public OcrTypeSaveListener(RadioButton firstRadio, RadioButton secondRadio) {
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
    }
}
