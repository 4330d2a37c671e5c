package app.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.content.res.AppCompatResources;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.DataTransferService;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.ServiceBinder;
import com.norvalin.tagalbum.ui.activity.AboutActivity;
import com.norvalin.tagalbum.ui.activity.EventManagerActivity;
import com.norvalin.tagalbum.ui.activity.HeadshotCropActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;

import album.fragment.FolderFragment;
import album.fragment.ImageViewTopFragment;
import album.fragment.TransferSettingsFragment;
import app.ads.DispatchRunnable;
import app.async.MainServiceListener;
import transfer.TransferServer;

/**
 * The app's activity-result and service-bound callbacks, one per kind (an R8 lambda group). The
 * kind fixes what target must be and which interface the instance is registered through: 5, 6, 9
 * and 10 take activity results, 7 and 11 bound services.
 */
public final class CallbackDispatcher implements ActivityResultCallback, ServiceBinder.BindCallback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 5: {
                // A reward came back (rewarded ad or reward payment): its experience is added.
                AboutActivity activity = (AboutActivity) target;
                ActivityResult activityResult = (ActivityResult) result;
                Intent data = activityResult.getData();
                if (activityResult.getResultCode() == Activity.RESULT_OK && data != null) {
                    activity.showExpGain(data.getIntExtra("amount", 0),
                            "ads".equals(data.getStringExtra("rewardType")));
                }
                return;
            }
            case 6: {
                // Images were picked for the selected event: they are added to it in the
                // background, behind a progress dialog.
                EventManagerActivity activity = (EventManagerActivity) target;
                ActivityResult activityResult = (ActivityResult) result;
                Intent data = activityResult.getData();
                if (activityResult.getResultCode() != Activity.RESULT_OK || data == null
                        || activity.selectedEvent == null) {
                    return;
                }
                int[] ids = data.getIntArrayExtra("imageList");
                if (ids == null || ids.length == 0) {
                    return;
                }
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.add_image_msg));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(ids.length);
                progressDialog.setCancelable(false);
                progressDialog.setProgressDrawable(AppCompatResources.getDrawable(activity, R.drawable.dialog_progress));
                progressDialog.setProgressNumberFormat("");
                progressDialog.show();
                new EventManagerActivity.AddImagesTask(activity, progressDialog,
                        activity.selectionFragment.viewModel).execute(ids);
                return;
            }
            case 9: {
                // The image for a person's head shot was picked: the crop screen follows, and its
                // result goes to the second launcher.
                FolderFragment fragment = (FolderFragment) target;
                ActivityResult activityResult = (ActivityResult) result;
                Intent data = activityResult.getData();
                if (activityResult.getResultCode() != Activity.RESULT_OK || data == null) {
                    return;
                }
                int imageId = data.getIntExtra("imageId", 0);
                int sessionId = data.getIntExtra("sessionId", 0);
                if (imageId != 0 && sessionId != 0) {
                    Intent intent = new Intent(fragment.requireContext(), HeadshotCropActivity.class);
                    intent.putExtra("imageId", imageId);
                    intent.putExtra("sessionId", sessionId);
                    fragment.secondLauncher.launch(intent);
                }
                return;
            }
            default: {
                // Kind 10: the answer to the viewer's single permission request.
                ImageViewTopFragment fragment = (ImageViewTopFragment) target;
                if (fragment.activityCallback != null) {
                    fragment.activityCallback.onSinglePermissionResult((Boolean) result);
                }
                return;
            }
        }
    }

    @Override
    public final void onServiceBound(Object service) {
        switch (kind) {
            case 7: {
                // The main screen got the service (null when it is not bound yet). While the first
                // scan runs, its hint is shown and counts up until the scan ends.
                MainActivity activity = (MainActivity) target;
                MainService mainService = (MainService) service;
                if (mainService != null && AppSettings.getInstance().isFirstScan() && mainService.isScanRunning()) {
                    activity.runOnUiThread(new DispatchRunnable(activity, mainService, 8));
                    mainService.addListener(new MainServiceListener(activity, mainService));
                }
                return;
            }
            default: {
                // Kind 11: the transfer service is bound for a transfer started from the settings;
                // its server waits for the other device.
                TransferSettingsFragment fragment = (TransferSettingsFragment) target;
                DataTransferService transferService = (DataTransferService) service;
                fragment.transferService = transferService;
                transferService.transferSession = new TransferServer(transferService, fragment.transferCallback);
                transferService.transferSession.start();
                return;
            }
        }
    }
}
