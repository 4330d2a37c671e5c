/*
 * When the transfer dialog is cancelled, stops the running data transfer service, unbinds it from
 * the application and clears the fragment's reference to it.
 */
package album.fragment;

import android.content.DialogInterface;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.DataTransferService;

/**
 * 对话框取消事件监听类
 * 取消对话框时停止数据传输服务
 */
public final class TransferCancelListener implements DialogInterface.OnCancelListener {
    // 所在的Fragment
    public final TransferSettingsFragment dialog;

    public TransferCancelListener(TransferSettingsFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        TransferSettingsFragment owner = this.dialog;
        // Cancelling sets transferring to true; TransferQrListener sets it to false just before
        // showing the dialog.
        owner.transferring = true;
        DataTransferService service = owner.transferService;
        // If no service has been attached yet, nothing is stopped or unbound.
        if (service != null) {
            service.stop();
            AlbumApplication.instance.unbindDataTransferService();
            owner.transferService = null;
        }
    }
}
