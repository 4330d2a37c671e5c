/*
 * Performs one of a set of callbacks chosen by kind: forwarding a request failure, finishing
 * camera release and surface termination bookkeeping, settling a LiveData-backed future, editing a
 * holiday date, reporting transfer and OCR results, showing the first-scan hint and a help tip,
 * and opening a name editor when the visible window hides a person-name field. run casts target
 * and argument to the types each kind needs, so constructor arguments must match the kind. Kinds
 * without a case of their own run the default branch.
 */
package app.ads;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.Logger;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.CustomizeHolidayActivity;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ShareActivity;
import com.norvalin.tagalbum.ui.widget.PersonEditView;
import com.huawei.hms.mlsdk.text.MLText;
import com.zh.pocket.api.RequestCallback;

import album.fragment.FolderFragment;
import album.fragment.ImageViewTopFragment;
import album.model.DateFilter;
import app.dialog.DateDialogHelper;
import app.dialog.LinkTextDialog;
import app.dialog.PersonNameEditor;
import app.tips.HelpTipsController;
import app.util.AppUtils;

import java.util.List;

/**
 * Runs one of several posted actions, chosen by {@code kind}, on the given target and argument.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object t, Object a, int k) {
        this.kind = k;
        this.target = t;
        this.argument = a;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                RequestCallback rc = (RequestCallback) target;
                Exception err = (Exception) argument;
                // Only the message is kept; the new Throwable carries neither the exception's type
                // nor its cause.
                rc.onFailure(new Throwable(err.getMessage()));
                break;
            }
            case 1: {
                CameraRepository repo = (CameraRepository) target;
                CameraInternal cam = (CameraInternal) argument;
                // The removal and the empty check happen under mCamerasLock as one step.
                synchronized (repo.mCamerasLock) {
                    repo.mReleasingCameras.remove(cam);
                    // When the last releasing camera is gone, the deinit completer is completed
                    // with null and both it and its future are cleared; checkNotNull throws if no
                    // completer is pending.
                    if (repo.mReleasingCameras.isEmpty()) {
                        Preconditions.checkNotNull(repo.mDeinitCompleter);
                        repo.mDeinitCompleter.set(null);
                        repo.mDeinitCompleter = null;
                        repo.mDeinitFuture = null;
                    }
                }
                break;
            }
            case 2: {
                DeferrableSurface surface = (DeferrableSurface) target;
                String stackTrace1 = (String) argument;
                try {
                    // Blocks until the termination future finishes; only then is the global total
                    // decremented and the counts printed.
                    surface.mTerminationFuture.get();
                    int state = DeferrableSurface.TOTAL_COUNT.decrementAndGet();
                    surface.printGlobalDebugCounts("Surface terminated", state, DeferrableSurface.USED_COUNT.get());
                    break;
                } catch (Exception e) {
                    Logger.e("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace1);
                    synchronized (surface.mLock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surface, surface.mClosed, surface.mUseCount), e);
                    }
                }
            }
            case 3: {
                LiveDataObservable obs = (LiveDataObservable) target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) argument;
                LiveDataObservable.Result result = (LiveDataObservable.Result) obs.mLiveData.getValue();
                // A null value means the LiveData was never set, so the completer fails instead of
                // completing.
                if (result == null) {
                    completer.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                    break;
                } else {
                    if (result.completedSuccessfully()) {
                        completer.set(result.getValue());
                    } else {
                        // A failed result must carry an error; checkNotNull throws if it does not.
                        Preconditions.checkNotNull(result.getError());
                        completer.setException(result.getError());
                    }
                    break;
                }
            }
            case 4: {
                CustomizeHolidayActivity act = (CustomizeHolidayActivity) target;
                View listener = (View) argument;
                TextView field = (TextView) listener;
                // The field's tag must hold the DateFilter being edited.
                DateFilter candidate = (DateFilter) field.getTag();
                int initMonth = 0;
                int initDay = 0;
                // When type has the 2 bit set, date packs two values as first*10000 + second; for
                // example 120025 gives initMonth 12 and initDay 25. Otherwise date is the month
                // alone and initDay stays 0.
                if ((candidate.type & 2) != 0) {
                    initMonth = candidate.date/10000;
                    initDay = candidate.date%10000;
                } else {
                    initMonth = candidate.date;
                }
                DateDialogHelper helper = new DateDialogHelper(field, candidate.type, initMonth);
                int picked = helper.show();
                // A picked value of 0 or less leaves the filter unchanged.
                if (picked>0) {
                    // With a second part present, the picked value must be below initDay: picking
                    // 30 with initDay 25 only shows a toast, while picking 10 stores 10*10000+25 =
                    // 100025.
                    if (initDay > 0 && picked >= initDay) {
                        Toast.makeText(act, R.string.invalid_start_date, Toast.LENGTH_SHORT).show();
                    } else {
                        if ((candidate.type&2) != 0) {
                            candidate.date = picked*10000 + initDay;
                        } else {
                            candidate.date = picked;
                        }
                        field.setText(CustomizeHolidayActivity.formatDate(act, candidate, true));
                    }
                }
                break;
            }
            case 5: {
                DataTransferServerActivity.TransferListener cb = (DataTransferServerActivity.TransferListener) target;
                StatusCode status = (StatusCode) argument;
                // Only ordinals 1, 3, 4 and 5 show a status message; any other ordinal shows
                // nothing here.
                switch (status.ordinal()) {
                    case 1:
                    {
                        cb.outer.showStatus(R.string.client_version_too_low, true);
                        break;
                    }
                    case 3:
                    {
                        cb.outer.showStatus(R.string.network_error, true);
                        break;
                    }
                    case 4:
                    {
                        cb.outer.showStatus(R.string.protocol_error, true);
                        break;
                    }
                    case 5:
                    {
                        cb.outer.showStatus(R.string.provider_error, true);
                        break;
                    }

                }

                break;
            }
            case 6: {
                ImageViewActivity act = (ImageViewActivity) target;
                StringBuilder done = (StringBuilder) argument;
                try {
                    // Any exception from building or showing the dialog is ignored, so a failure
                    // shows nothing.
                    new LinkTextDialog(act).showLinkDialog(act.getString(R.string.dialog_title_ocr_result), done.toString());
                } catch (Exception e) {}
                break;
            }
            case 7: {
                final ImageViewActivity act = (ImageViewActivity) target;
                MLText done = (MLText) argument;
                try {
                    // The loading state ends before the check, so it also ends when no text was
                    // found; an empty block list gives a toast instead of the dialog, and any
                    // exception is ignored.
                    act.showLoading(false);
                    if (!AppUtils.isListEmpty(done.getBlocks()))
                        new LinkTextDialog(act).showLinkDialog(act.getString(R.string.dialog_title_ocr_result), done.getStringValue());
                    else
                        Toast.makeText(act, R.string.ocr_error_image_no_text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {}
                break;
            }
            case 8: {
                MainActivity act = (MainActivity) target;
                MainService service = (MainService) argument;
                // Shows the hint, fills it from the service, then queues message 21 on the
                // activity handler one second later.
                act.findViewById(R.id.first_scan_hint_layout).setVisibility(View.VISIBLE);
                act.updateFirstScanHint(service);
                act.handler.sendEmptyMessageDelayed(21, 1000L);
                break;
            }
            // Kind 9 (swap SelectImageActivity's fragment and recount) is posted by nothing, and the
            // fields it used (fragment, dirty, count, items, setCount) are in no version of it.
            case 10: {
                ShareActivity act = (ShareActivity) target;
                String error = (String) argument;
                act.showError(error);
                break;
            }
            case 11: {
                FolderFragment fragment1 = (FolderFragment) target;
                Rect tipPosition = (Rect) argument;
                // The tip is keyed by the string showLongPressFolderTips and placed at the given
                // rectangle in the fragment's activity.
                HelpTipsController.getInstance().showTipFor(fragment1.getActivity(), "showLongPressFolderTips", tipPosition);
                break;
            }
            default: {
                PersonEditView view = (PersonEditView) target;
                EditText edit = (EditText) argument;
                // Nothing happens when the owner fragment or its activity is absent.
                ImageViewTopFragment fragment = view.owner.get();
                if (null != fragment) {
                    ImageViewActivity viewActivity = (ImageViewActivity) fragment.getActivity();
                    if (null != viewActivity) {
                        int[] xy = new int[2];
                        // xy receives the field's top-left screen position, so its bottom is xy[1]
                        // plus its height. Example: a field at y 1500 with height 100 ends at
                        // 1600; a visible frame bottom of 1200 is less, so the name editor opens.
                        edit.getLocationOnScreen(xy);
                        Rect rectF = new Rect();
                        viewActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectF);
                        Log.d("PersonEditView", "edit:"+(xy[1]+edit.getHeight())+"(bottom),window:"+rectF);
                        // The edit field is hidden below the visible window area
                        if (rectF.bottom < xy[1] + edit.getHeight())
                        {
                            PersonNameEditor editor = new PersonNameEditor(view.getContext());
                            // The editor starts from the typed name, and its result replaces the
                            // field text.
                            String name = editor.editName(edit.getText().toString());
                            edit.setText(name);
                        }
                    }
                }

                break;
            }
        }
    }
}
