/*
 * On show, copies the platform title template's horizontal padding onto a dialog's content view,
 * so content and title share left and right edges while the content keeps its own top and bottom
 * padding. The type decides what the owner is: for 0 and 1 it is the Context itself, and for any
 * other value it is a TagEditor2 whose context is used. Types 0 and 1 run identical steps.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class TypedTitlePaddingListener implements DialogInterface.OnShowListener {

    /**
     * Chooses the owner cast in onShow; an owner of the wrong class for its type throws
     * ClassCastException.
     */
    public final int type;
    public final Object owner;
    public final AlertDialog dialog;
    public final View contentView;

    public TypedTitlePaddingListener(Object owner, AlertDialog dialog, View contentView, int type) {
        this.type = type;
        this.owner = owner;
        this.dialog = dialog;
        this.contentView = contentView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (type) {
            case 0: {
                Context context = (Context) owner;
                // Resolved by name because the id belongs to the platform's internal layout; a
                // missing view leaves padding as it was.
                int titleViewId = context.getResources().getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                break;
            }
            case 1: {
                Context context = (Context) owner;
                int titleViewId = context.getResources().getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                break;
            }
            default: {
                // Any type other than 0 or 1 comes here, so the owner must then be a TagEditor2.
                TagEditor2 tagEditor2 = (TagEditor2) owner;
                Context context = tagEditor2.context;
                int titleViewId = context.getResources().getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                break;
            }
        }
    }
}
