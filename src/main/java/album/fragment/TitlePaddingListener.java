/*
 * When the dialog is shown, copies the left and right padding of the platform dialog title onto
 * the content view so the content lines up with the title. The content keeps its own top and
 * bottom padding.
 */
package album.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import app.ads.AdUtils;

/**
 * 对话框显示监听类
 * 在对话框显示后把标题的填充距离拷贝给内容
 */
public final class TitlePaddingListener implements DialogInterface.OnShowListener {
    // 所在的Fragment
    public final TransferSettingsFragment dialog;
    // 对话框中的内容界面
    public final View view;

    public TitlePaddingListener(TransferSettingsFragment dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // 获取对话框标题模板的资源ID
        TransferSettingsFragment owner = this.dialog;
        Resources resources = owner.getResources();
        // Looks up the framework's title_template id by name at runtime; getIdentifier gives 0 if
        // no such resource exists.
        int id = resources.getIdentifier("title_template", "id", "android");
        // 获取对话框标题模板
        View titleView = AdUtils.findDialogView(owner.waitDialog, android.R.id.content, id);
        View view = this.view;
        // 调整内容的填充距离
        if (titleView != null) {
            int top = view.getPaddingTop();
            int bottom = view.getPaddingBottom();
            view.setPadding(titleView.getPaddingLeft(), top,
                    titleView.getPaddingRight(), bottom);
        }
    }
}
