/*
 * Dialog callback that acts once the user confirms. It removes a tag from the fragment's current
 * image through the main service, then deletes the matching chip from the fragment's tag list.
 */
package album.fragment;

import album.model.PlainFolder;
import app.util.AppUtils;
import com.norvalin.tagalbum.ui.widget.TagWidget;

/**
 * 删除标签操作的回调类
 */
public class ImageRemovalCallback implements AppUtils.DialogCallback {
    // 所在的Fragment
    public final ImageViewTopFragment owner;
    // 待删除的标签
    public final PlainFolder tag;

    public ImageRemovalCallback(ImageViewTopFragment owner, PlainFolder tag) {
        this.owner = owner;
        this.tag = tag;
    }

    /**
     * Button clicks need no handling; only the final result matters.
     */
    @Override
    public void onClick(int which) {
    }

    @Override
    public void onResult(boolean allow) {
        // A false result leaves both the image and the chip list untouched.
        if (allow) {
            AppUtils.getMainService().removeTagFromImage(owner.item,
                    tag, true);
            final ImageViewTopFragment owner = this.owner;
            // 获取该标签所对应的控件在列表中的位置
            final PlainFolder tag = (PlainFolder) this.tag;
            for (int i = 0; i < owner.tagList.getChildCount(); i++) {
                TagWidget view = (TagWidget) owner.tagList.getChildAt(i);
                // Chips are matched by identity with the PlainFolder stored as the view tag, so
                // only that exact object matches.
                if (view != null && ((PlainFolder) view.getTag() == tag)) {
                    // 在列表中删除对应的控件
                    owner.tagList.removeViewAt(i);
                    if (owner.tagList.getChildCount() == 0) {
                        // 如果删除的是最后一个标签，则刷新标签区域
                        owner.refreshTagChips();
                    }
                    // Only the first matching chip is removed; the loop stops, so indices shifted
                    // by the removal are never read.
                    break;
                }
            }
        }
    }
}
