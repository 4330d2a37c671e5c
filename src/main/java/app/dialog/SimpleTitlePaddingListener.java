/*
 * On show, copies the platform title template's left and right padding onto a dialog's content
 * view so the content lines up with the title, leaving top and bottom padding unchanged. Kind 0
 * expects a TagEditor owner and any other kind a PersonNameEditor, each used only for its Context.
 * A mismatched owner makes the cast throw ClassCastException.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class SimpleTitlePaddingListener implements DialogInterface.OnShowListener {

    public final int kind;
    public final Object owner;
    public final AlertDialog dialog;
    public final View contentView;

    public SimpleTitlePaddingListener(Object owner, AlertDialog dialog, View contentView, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
        this.contentView = contentView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                TagEditor tagEditor = (TagEditor) owner;
                Context context = tagEditor.context;
                // The title template id is internal to the platform, so it is resolved by name;
                // when no such view is found, the content keeps its padding.
                int titleViewId = context.getResources().getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                break;
            default:
                // Every kind other than 0 lands here, so callers need not use an exact value for
                // this case.
                PersonNameEditor personNameEditor = (PersonNameEditor) owner;
                Context context2 = personNameEditor.context;
                int titleViewId2 = context2.getResources().getIdentifier("title_template", "id", "android");
                View titleView2 = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId2);
                if (titleView2 != null) {
                    int topPadding2 = contentView.getPaddingTop();
                    int bottomPadding2 = contentView.getPaddingBottom();
                    contentView.setPadding(titleView2.getPaddingLeft(), topPadding2, titleView2.getPaddingRight(), bottomPadding2);
                }
        }
    }
}
