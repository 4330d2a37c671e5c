/*
 * Shared click handler that runs one of six actions, picked by kind, with target cast to the type
 * that action expects. The actions cover several screens. It delays back and search-delete actions
 * on the main screen, opens route planning in an external map app, and forces startup to go on. It
 * also requests storage permissions from an empty-state fragment, drives a ComboBox's edit field
 * and drop-down, and toggles a QR scanner's torch. The caller must pair each kind with a target of
 * the right type.
 */
package app.async;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.AllPermissionsHandler;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ShowInMapActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;
import com.norvalin.tagalbum.ui.widget.ComboBox;
import com.king.zxing.CaptureActivity;

import album.fragment.EmptyFragment;
import album.model.LocationFolder;
import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.DismissCancelListener;
import app.util.IndexClickListener;

public final class ViewClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ViewClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                int id = view.getId();
                CancelableHandler delayHandler;
                Runnable runnable;
                // Only the back and search-delete ids are handled; clicks on other views return
                // without posting anything.
                if (id != R.id.back) {
                    if (id != R.id.sb_delete) {
                        return;
                    }

                    delayHandler = activity.handler;
                    // MainTipRunnable kind 1 clears a non-empty search query, or leaves search
                    // mode when the query is already empty.
                    runnable = new MainTipRunnable(activity, 1);
                } else {
                    delayHandler = activity.handler;
                    runnable = new androidx.camera.core.impl.j_2(activity, 8);
                }

                // The runnable is registered with the CancelableHandler through enqueue and then
                // posted 200 ms later on its underlying handler.
                delayHandler.handler.postDelayed(delayHandler.enqueue(runnable), 200L);
                return;
            }
            case 1: {
                ShowInMapActivity activity = (ShowInMapActivity) this.target;

                try {
                    // When the map app's package is missing, only a toast is shown and no intent
                    // is built.
                    if (!AppUtils.isPackageInstalled(activity, "com.autonavi.minimap")) {
                        Toast.makeText(activity, R.string.gaode_not_installed, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setPackage("com.autonavi.minimap");
                        // The route-plan URI always carries sourceApplication, dev and t.
                        // Destination coordinates are added only when an image record exists. A
                        // destination name is added only when that record has a positive spotId
                        // whose location is found.
                        Uri.Builder builder = Uri.parse("amapuri://route/plan").buildUpon();
                        builder.appendQueryParameter("sourceApplication", activity.getPackageName());
                        if (activity.imageRecord != null) {
                            builder.appendQueryParameter("dlat", Float.toString(activity.imageRecord.latitude));
                            builder.appendQueryParameter("dlon", Float.toString(activity.imageRecord.longitude));
                            if (activity.imageRecord.spotId > 0) {
                                LocationFolder location = AppUtils.getMainService().getLocationById(activity.imageRecord.spotId, 4);
                                if (location != null) {
                                    builder.appendQueryParameter("dname", AppUtils.pickLocalizedText(activity, location));
                                }
                            }
                        }

                        builder.appendQueryParameter("dev", "1");
                        builder.appendQueryParameter("t", "0");
                        intent.setData(builder.build());
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.gaode_not_installed, Toast.LENGTH_SHORT).show();
                } finally {
                    // The navigation popup is closed on every path, including success, the
                    // missing-app toast and an exception.
                    activity.navigationPopup.dismiss();
                }
                return;
            }
            case 2:
                StartupActivity.forceProceed(((StartupActivity.ProceedCallback) this.target).outer);
                return;
            case 3: {
                // Nothing happens unless the fragment's host is a MainActivity, for example when
                // the fragment is not attached.
                Fragment fragment = (EmptyFragment) this.target;
                FragmentActivity hostActivity = fragment.getActivity();
                if (hostActivity instanceof MainActivity) {
                    MainActivity activity = (MainActivity) hostActivity;
                    boolean showRationale;
                    // On API 23 and later, once a request has been made before, a false rationale
                    // answer is read as a request the system will no longer show. Before the first
                    // request, or below API 23, the request is always sent.
                    if (Build.VERSION.SDK_INT >= 23
                            && AppSettings.getInstance().preferences.getBoolean("permissionRequested", false)) {
                        showRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                        // Up to API 29 both read and write must allow a rationale; if either
                        // returns false, the settings dialog is shown instead.
                        if (showRationale && Build.VERSION.SDK_INT <= 29) {
                            showRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        showRationale = true;
                    }

                    if (showRationale) {
                        String[] permissions;
                        if (Build.VERSION.SDK_INT <= 29) {
                            // The array length follows the same API 29 limit as the
                            // write-permission entry below. Up to 29 there are two slots, read and
                            // write; above it there is only read.
                            permissions = new String[2];
                        } else {
                            permissions = new String[1];
                        }

                        permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                        if (Build.VERSION.SDK_INT <= 29) {
                            permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        }

                        // The handler is stored on the activity before launch so the permission
                        // result can reach it.
                        activity.permissionCallback = new AllPermissionsHandler(activity);
                        activity.requestPermissionsLauncher.launch(permissions);
                    } else {
                        // The system no longer shows the request, so point the user to the app settings
                        PermissionSettingsListener settingsListener = new PermissionSettingsListener(activity);
                        String title = activity.getResources().getString(R.string.warm_hint);
                        CharSequence message = activity.getResources().getText(R.string.jump_to_settings_hint);
                        IndexClickListener okListener = new IndexClickListener(settingsListener);
                        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setTitle(title).setPositiveButton(android.R.string.ok, okListener).create();
                        // Both the OK button and cancelling the dialog go to the same settings
                        // listener.
                        dialog.setOnCancelListener(new DismissCancelListener(settingsListener));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }

                return;
            }
            case 4: {
                ComboBox comboBox = (ComboBox) this.target;
                // The ComboBox's own external listener runs first for a click on either child,
                // before the id-specific handling.
                View.OnClickListener listener = comboBox.onClickListener;
                if (listener != null) {
                    listener.onClick(comboBox);
                }

                int id = view.getId();
                if (id != R.id.combo_edit) {
                    if (id != R.id.drop_down_btn) {
                        return;
                    }

                    // The popup list is filled from items only while it is empty, so the items are
                    // copied in once and later opens reuse them.
                    if (comboBox.popupAdapter.getCount() == 0) {
                        comboBox.popupAdapter.addAll(comboBox.items);
                        comboBox.popupAdapter.notifyDataSetChanged();
                    }

                    comboBox.popupWindow.show();
                    comboBox.lockEditor();
                } else if (comboBox.items.size() > 0) {
                    comboBox.editText.setFocusable(true);
                    comboBox.editText.setFocusableInTouchMode(true);
                    comboBox.editText.setCursorVisible(true);
                    comboBox.editText.requestFocus();
                    comboBox.editText.requestFocusFromTouch();
                    comboBox.editText.setInputType(65537);
                    AutoCompleteTextView editText = comboBox.editText;
                    editText.setSelection(editText.getText().length());
                    AppUtils.showKeyboard(comboBox.editText);
                    comboBox.resetPending = true;
                }
                return;
            }
            default: {
                CaptureActivity activity = (CaptureActivity) this.target;
                com.king.zxing.CameraScan scanner = activity.getCameraScan();
                if (scanner != null) {
                    // The scanner is cast to DefaultCameraScan, so this path assumes that
                    // implementation. The new torch state is the inverse of the current one.
                    boolean torchOn = ((com.king.zxing.DefaultCameraScan) scanner).isTorchEnabled();
                    boolean enable = !torchOn;
                    com.king.zxing.DefaultCameraScan defaultScanner = (com.king.zxing.DefaultCameraScan) activity.getCameraScan();
                    Camera camera = defaultScanner.getCamera();
                    // The torch is switched only when a camera with a flash unit is present.
                    if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
                        defaultScanner.getCamera().getCameraControl().enableTorch(enable);
                    }

                    View flashView = activity.findViewById(activity.getFlashlightId());
                    if (flashView != null) {
                        // The flashlight button's selected state is set to the requested state
                        // even when no flash unit was available.
                        flashView.setSelected(enable);
                    }
                }
                return;
            }
        }
    }

}
