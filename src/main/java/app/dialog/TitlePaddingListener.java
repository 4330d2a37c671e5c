/*
 * Aligns the add-to-album dialog's content with its title on show by copying the platform title
 * template's left and right padding onto the content view. It reads the dialog from
 * AddToAlbumDialog at show time; showDialog assigns that field before attaching this listener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import app.ads.AdUtils;

public final class TitlePaddingListener implements DialogInterface.OnShowListener {
    public final AddToAlbumDialog dialogHelper;
    public final View contentView;

    public TitlePaddingListener(AddToAlbumDialog dialogHelper, View contentView) {
        this.dialogHelper = dialogHelper;
        this.contentView = contentView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AddToAlbumDialog dialogHelper = this.dialogHelper;
        View contentView = this.contentView;
        int titleViewId = dialogHelper.context.getResources().getIdentifier("title_template", "id", "android");
        // Resolves the title view through a helper given the dialog, the content id and the title
        // template id looked up by name above.
        View titleView = AdUtils.findDialogView(dialogHelper.dialog, android.R.id.content, titleViewId);
        if (titleView != null) {
            int topPadding = contentView.getPaddingTop();
            int bottomPadding = contentView.getPaddingBottom();
            contentView.setPadding(titleView.getPaddingLeft(), topPadding, titleView.getPaddingRight(), bottomPadding);
        }
    }
}
