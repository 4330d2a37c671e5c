package androidx.camera.core.impl;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;

import album.fragment.ImageViewBottomBarFragment;
import app.dialog.OcrTypeDialog;
import gallery.BitmapRecycleAdapter;

/**
 * The app's small steps posted to a handler, one per kind (an R8 lambda group that the decompiler
 * put under a CameraX package name; it is not part of CameraX). The kind fixes what target must
 * be.
 */
public final class n_2 implements Runnable {
    public final int kind;
    public final Object target;

    public n_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // The list is gone: the bitmaps still waiting to be recycled are recycled now,
                // and the adapter stops waiting for idle passes.
                BitmapRecycleAdapter adapter = (BitmapRecycleAdapter) target;
                Looper.myQueue().removeIdleHandler(adapter);
                while (adapter.queueIdle()) {
                    // one queued bitmap per call
                }
                return;
            }
            case 3: {
                // The places are being sent.
                DataTransferServerActivity activity = ((DataTransferServerActivity.TransferListener) target).outer;
                activity.showStatus(R.string.transfer_process_transfer_location, false);
                return;
            }
            case 4: {
                // Text recognition failed.
                Toast.makeText((ImageViewActivity) target, R.string.ocr_error_common, Toast.LENGTH_SHORT).show();
                return;
            }
            case 6: {
                // Everything was granted: the data migration check is attached.
                StartupActivity activity = (StartupActivity) target;
                activity.permStage = 1;
                activity.migrator.setListener(activity.loadCallback);
                return;
            }
            case 7: {
                // Data must be migrated: its progress dialog is shown.
                StartupActivity activity = (StartupActivity) target;
                if (activity.migrationDialog == null) {
                    StartupActivity.showMigrationDialog(activity);
                }
                return;
            }
            case 8: {
                // Back at the smallest zoom: the pager leaves its container and lies over the
                // image again, so pages can be swiped (the reverse of StoryViewTask's move).
                StoryViewActivity activity = (StoryViewActivity) target;
                if (!activity.imageView.isEnabled()) {
                    activity.imageView.setEnabled(true);
                    ((ViewGroup) activity.viewPager.getParent()).removeView(activity.viewPager);
                    ((ViewGroup) activity.imageView.getParent()).addView(activity.viewPager);
                }
                return;
            }
            default: {
                // Kind 9.
                // Long press on the OCR button: choose the OCR engine.
                ImageViewBottomBarFragment fragment = (ImageViewBottomBarFragment) target;
                if (fragment.getActivity() != null) {
                    new OcrTypeDialog(fragment.getActivity()).showOcrTypeDialog();
                }
                return;
            }
        }
    }
}
