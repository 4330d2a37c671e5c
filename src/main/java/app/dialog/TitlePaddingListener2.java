/*
 * When a dialog is shown, copies the left and right padding of the platform's title_template view
 * onto a given content view, keeping the view's own top and bottom padding, so the content lines
 * up with the title. The kind field only chooses which owner type target is cast to in order to
 * reach a Context; otherwise the three branches do the same lookup.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public final class TitlePaddingListener2 implements DialogInterface.OnShowListener {
    static final int KIND_0 = 0;
    static final int KIND_1 = 1;

    public final AlertDialog dialog;
    /**
     * Must match kind: a DateDialogHelper for KIND_0, a ContextHolder2 for KIND_1 and an
     * OcrTypeDialog for any other value, or the cast throws ClassCastException.
     */
    public final Object target;
    public final View view;
    public final int kind;

    public TitlePaddingListener2(Object target, AlertDialog dialog, View view, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
        this.view = view;
    }

    // aligns the content view's horizontal padding with the dialog's title bar
    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case KIND_0: {
                DateDialogHelper owner = (DateDialogHelper) target;
                // The id is resolved at runtime by name from the android package.
                int identifier = owner.context.getResources().getIdentifier("title_template", "id", "android");
                // The search starts at the content area of the dialog field's decor view, not at
                // the onShow parameter.
                View title = this.dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(identifier);
                // If no title view is found, the padding is left unchanged.
                if (title != null) {
                    int paddingTop = view.getPaddingTop();
                    int paddingBottom = view.getPaddingBottom();
                    view.setPadding(title.getPaddingLeft(), paddingTop, title.getPaddingRight(), paddingBottom);
                }
                return;
            }
            case KIND_1: {
                ContextHolder2 owner = (ContextHolder2) target;
                int identifier = owner.context.getResources().getIdentifier("title_template", "id", "android");
                View title = this.dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(identifier);
                if (title != null) {
                    int paddingTop = view.getPaddingTop();
                    int paddingBottom = view.getPaddingBottom();
                    view.setPadding(title.getPaddingLeft(), paddingTop, title.getPaddingRight(), paddingBottom);
                }
                return;
            }
            default: {
                OcrTypeDialog owner = (OcrTypeDialog) target;
                int identifier = owner.context.getResources().getIdentifier("title_template", "id", "android");
                View title = this.dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(identifier);
                if (title != null) {
                    int paddingTop = view.getPaddingTop();
                    int paddingBottom = view.getPaddingBottom();
                    view.setPadding(title.getPaddingLeft(), paddingTop, title.getPaddingRight(), paddingBottom);
                }
                return;
            }
        }
    }
}
