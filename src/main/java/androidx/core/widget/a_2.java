package androidx.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;
import com.norvalin.tagalbum.ui.activity.EventManagerActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;

import album.fragment.ImageViewTopFragment;
import album.fragment.TransferSettingsFragment;
import album.model.EventFolder;
import app.async.QrCodeDecodeThread;
import app.tips.HelpTipsController;
import app.util.AppUtils;
import app.util.DoNotShowClickListener;

/**
 * The app's small UI steps that run later on the main thread, one per kind (an R8 lambda group
 * that the decompiler put under an androidx.core package name; it is not part of androidx). The
 * kind fixes what target must be.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object target;

    public a_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                ((DataTransferClientActivity) target).confirmExit();
                return;
            }
            case 3: {
                // A second tap on the checked story box unchecks it.
                ((DataTransferServerActivity) target).storyCheckBox.setChecked(false);
                return;
            }
            case 4: {
                // The files are being sent.
                DataTransferServerActivity activity = ((DataTransferServerActivity.TransferListener) target).outer;
                activity.showStatus(R.string.transfer_process_transfer_image, false);
                return;
            }
            case 5: {
                // Menu "delete event": after confirmation the selected event goes and the next one
                // is shown.
                EventManagerActivity activity = (EventManagerActivity) target;
                EventFolder album = activity.selectedEvent;
                if (album == null) {
                    return;
                }
                if (AppUtils.showBlockingDialog(activity,
                        String.format(activity.getString(R.string.delete_event_confirm), album.name))) {
                    AppUtils.getMainService().deleteAlbum(album);
                    activity.selectedEvent = null;
                    activity.selectedEventId = -1;
                    activity.populateEvents();
                    if (activity.selectedEvent != null) {
                        activity.selectEvent(activity.selectedEvent);
                    } else {
                        activity.selectionFragment.viewModel.clearImages(false);
                    }
                }
                return;
            }
            case 7: {
                // The image could not be decoded for the code scanner.
                QrCodeDecodeThread thread = (QrCodeDecodeThread) target;
                Toast.makeText(thread.activity, R.string.no_qrcode_in_image, Toast.LENGTH_SHORT).show();
                return;
            }
            case 9: {
                // No data migration is needed: startup goes on at once.
                ((StartupActivity) target).navigateNext();
                return;
            }
            case 10: {
                ImageViewTopFragment fragment = (ImageViewTopFragment) target;
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    HelpTipsController.getInstance().showTipFor(activity, "showManualEditPersonTips", null);
                }
                return;
            }
            default: {
                // Kind 11.
                // What data transfer does, with "don't show again".
                TransferSettingsFragment fragment = (TransferSettingsFragment) target;
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tips, null);
                ((TextView) view.findViewById(R.id.tips_text)).setText(R.string.data_transfer_tips);
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.pref_title_data_transfer)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok,
                                new DoNotShowClickListener(view, "showDataTransferTips", false))
                        .show();
                return;
            }
        }
    }
}
