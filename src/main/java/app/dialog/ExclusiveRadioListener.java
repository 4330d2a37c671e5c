/*
 * On any click, checks the first radio button and unchecks the other two, keeping three radios
 * exclusive without a shared group. The clicked view is ignored, so the listener gives the same
 * result whichever control it is attached to.
 */
package app.dialog;

import android.view.View;
import android.widget.RadioButton;

public final class ExclusiveRadioListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        RadioButton firstRadio = this.firstRadio;
        RadioButton secondRadio = this.secondRadio;
        RadioButton thirdRadio = this.thirdRadio;
        firstRadio.setChecked(true);
        secondRadio.setChecked(false);
        thirdRadio.setChecked(false);
    }
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;

    public ExclusiveRadioListener(RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio) {
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
    }
}
