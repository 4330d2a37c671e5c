/*
 * Runs when a dialog is shown, before the user types. It lines up the dialog's content with the
 * platform title area, then focuses the text field and opens the keyboard. All four fields are
 * fixed at construction, so each instance serves one dialog and one input field.
 */
package app.async;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalin.tagalbum.ui.activity.EventManagerActivity;

import app.ads.AdUtils;
import app.util.AppUtils;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final EventManagerActivity eventActivity;
    public final AlertDialog dialog;
    public final View container;
    public final AutoCompleteTextView editText;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AppCompatActivity activity = this.eventActivity;
        AlertDialog dialog = this.dialog;
        View container = this.container;
        AutoCompleteTextView editText = this.editText;
        // Align the content's horizontal padding with the dialog's title area
        View titleView = AdUtils.findDialogView(dialog, android.R.id.content,
                activity.getResources().getIdentifier("title_template", "id", "android"));
        // If the title view is not found, the container keeps its own padding and only the focus
        // and keyboard steps run.
        if (titleView != null) {
            int paddingTop = container.getPaddingTop();
            int paddingBottom = container.getPaddingBottom();
            // Only left and right are copied from the title; top and bottom keep the container's
            // values, so only the horizontal edges line up.
            container.setPadding(titleView.getPaddingLeft(), paddingTop, titleView.getPaddingRight(), paddingBottom);
        }
        editText.requestFocus();
        AppUtils.showKeyboard(editText);
    }

    public DialogShowListener(EventManagerActivity eventActivity, AlertDialog dialog, View container, AutoCompleteTextView editText) {
        this.eventActivity = eventActivity;
        this.dialog = dialog;
        this.container = container;
        this.editText = editText;
    }

}
