/*
 * Dialog callback that acts on confirmation. It removes the fragment's current image from an album
 * through the main service, drops that album's chip from the album list, and then leaves album
 * edit mode.
 */
package album.fragment;

import album.model.EventFolder;
import app.util.AppUtils;
import com.norvalin.tagalbum.ui.widget.TagWidget;

/**
 * 删除标签操作的回调类
 */
public class TagRemovalCallback implements AppUtils.DialogCallback {
    // 所在的Fragment
    public final ImageViewTopFragment owner;
    // 待删除的标签
    public final EventFolder tag;

    public TagRemovalCallback(ImageViewTopFragment owner, EventFolder tag) {
        this.owner = owner;
        this.tag = tag;
    }

    /**
     * Clicks are ignored; all work happens in onResult.
     */
    @Override
    public void onClick(int which) {
    }

    @Override
    public void onResult(boolean allow) {
        if (allow) {
            AppUtils.getMainService().removeImageFromAlbum(tag, owner.item, true);
            final ImageViewTopFragment owner = this.owner;
            // 获取该标签所对应的控件在列表中的位置
            final EventFolder tag = this.tag;
            for (int i = 0; i < owner.albumList.getChildCount(); i++) {
                TagWidget view = (TagWidget) owner.albumList.getChildAt(i);
                // Chips are matched by object identity with the EventFolder kept as the view tag.
                if (view != null && ((EventFolder) view.getTag() == tag)) {
                    // 在列表中删除对应的控件
                    owner.albumList.removeViewAt(i);
                    if (owner.albumList.getChildCount() == 0) {
                        // 如果删除的是最后一个标签，则刷新列表
                        owner.refreshAlbumList();
                    }
                    // Only the first match is removed, and the loop ends so shifted indices are
                    // not visited.
                    break;
                }
            }
            // Edit mode is switched off after any confirmed removal, even if no chip matched.
            owner.setAlbumEditMode(false);
        }
    }
}
