/*
 * Runnable that performs one UI action on an ImageViewTopFragment, chosen by an action code, so
 * that it can be posted and run later.
 */
package album.fragment;

import android.widget.Toast;

import com.norvalin.tagalbum.R;

/**
 * 按类型在界面上执行操作的任务类
 */
public final class DeferredTask implements Runnable {
    // 行为类型
    public final int action;
    // 目标对象
    public final ImageViewTopFragment target;

    public DeferredTask(ImageViewTopFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 hides the person editor; every other code shows a short toast saying that the
        // location query failed.
        switch (action) {
            case 0:
                target.hidePersonEditor(true);
                break;
            default:
                Toast.makeText(target.requireContext(), R.string.query_location_failed,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
