/*
 * On show, lines up a dialog's custom content with the platform title by copying the title
 * template's left and right padding onto it, keeping the content's own top and bottom padding. The
 * kind value decides how the owner is cast to reach a Context: 0 for LinkTextDialog, 1 for
 * NameInputState, 2 for StoryEditDialog, anything else for ContextHolder. Kind 2 also lets the
 * soft keyboard show. The default kind also resizes two images so they keep their aspect ratio.
 * The owner must match its kind, or the cast throws ClassCastException.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norvalin.tagalbum.R;

public final class DialogSetupListener implements DialogInterface.OnShowListener {

    /**
     * Selects the owner cast and any extra work done in onShow.
     */
    public final int kind;
    public final Object owner;
    public final AlertDialog dialog;
    public final View contentView;

    public DialogSetupListener(Object owner, AlertDialog dialog, View contentView, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
        this.contentView = contentView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (kind) {
            case 0: {
                LinkTextDialog linkTextDialog = (LinkTextDialog) owner;
                // The title template id belongs to the platform's internal layout, so it is looked
                // up by name at run time. If no such view is found, the padding is left unchanged.
                int titleViewId = linkTextDialog.context.getResources().getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                break;
            }
            case 1: {
                NameInputState nameInputState = (NameInputState) owner;
                int titleViewId = nameInputState.context.getResources().getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                break;
            }
            case 2: {
                StoryEditDialog storyEditDialog = (StoryEditDialog) owner;
                // let the soft keyboard show up with the dialog
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                int titleViewId = storyEditDialog.context.getResources().getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                break;
            }
            default: {
                ContextHolder holder = (ContextHolder) owner;
                Context context = holder.context;
                Resources resources = context.getResources();
                int titleViewId = resources.getIdentifier("title_template", "id", "android");
                View titleView = dialog.getWindow().getDecorView().findViewById(android.R.id.content).findViewById(titleViewId);
                if (titleView != null) {
                    int topPadding = contentView.getPaddingTop();
                    int bottomPadding = contentView.getPaddingBottom();
                    contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
                }
                // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels,
                // giving each drawable's natural size cheaply.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(resources, R.drawable.wechat_scan, opts);
                View pic = contentView.findViewById(R.id.image1);
                // Scales the natural height by the width left inside the content padding. For a
                // 600x800 image, a 1000 px view and 50 px padding each side, the height is 800 *
                // 900 / 600 = 1200. Multiplying before dividing keeps integer precision.
                int picHeight = opts.outHeight * (pic.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight()) / opts.outWidth;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)pic.getLayoutParams();
                lp.height = picHeight;
                pic.setLayoutParams(lp);
                // The same options object is reused, so this decode overwrites outWidth and
                // outHeight with the second drawable's size.
                BitmapFactory.decodeResource(resources, R.drawable.wechat_reward, opts);
                pic = contentView.findViewById(R.id.image2);
                picHeight = opts.outHeight * (pic.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight()) / opts.outWidth;
                lp = (LinearLayout.LayoutParams)pic.getLayoutParams();
                lp.height = picHeight;
                pic.setLayoutParams(lp);
            }
        }
    }
}
