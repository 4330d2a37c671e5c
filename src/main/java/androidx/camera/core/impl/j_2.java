package androidx.camera.core.impl;

import android.content.ContentValues;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;
import com.norvalin.tagalbum.ui.activity.EventManagerActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ShareActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;

import album.model.EventFolder;
import album.model.FolderType;
import app.database.AlbumDatabaseHelper;
import app.dialog.StoryEditDialog;
import app.folders.ListChangeViewModel;
import app.util.AppUtils;

/**
 * The app's small steps posted to a handler, one per kind (an R8 lambda group that the decompiler
 * put under a CameraX package name; it is not part of CameraX). The kind fixes what target must
 * be.
 */
public final class j_2 implements Runnable {
    public final int kind;
    public final Object target;

    public j_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                // The images are being sent.
                DataTransferServerActivity activity = ((DataTransferServerActivity.TransferListener) target).outer;
                activity.showStatus(R.string.transfer_process_transfer_image, false);
                return;
            }
            case 5: {
                // Menu "rename event": ask for a free name and store it.
                EventManagerActivity activity = (EventManagerActivity) target;
                EventFolder album = activity.selectedEvent;
                if (album == null) {
                    return;
                }
                String name = activity.askEventName(activity.getString(R.string.rename_event_title));
                if (name != null) {
                    album.name = name;
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    AlbumDatabaseHelper.getInstance().getWritableDatabase().update("t_event", values, "id=?",
                            new String[]{Integer.toString(album.folderId)});
                    AppUtils.getMainService().notifyEvent(FolderType.FOLDER_EVENT, album,
                            ListChangeViewModel.DataChange.ChangeType.CHANGE);
                    activity.populateEvents();
                }
                return;
            }
            case 7: {
                // The code markers are closed: the page follows its EXIF rotation again.
                ImageViewActivity activity = (ImageViewActivity) target;
                if (activity.pagerAdapter != null) {
                    activity.pagerAdapter.getPageView(activity.currentPosition)
                            .setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                }
                return;
            }
            case 8: {
                // The action bar's back arrow.
                ((MainActivity) target).onBackPressed();
                return;
            }
            case 11: {
                // The search data is ready: the shared image is taken in.
                ShareActivity activity = (ShareActivity) target;
                activity.loadImageFromUri(activity.imageUri);
                return;
            }
            default: {
                // Kind 12.
                // "Edit": the story editor on this image's story pages.
                StoryViewActivity activity = (StoryViewActivity) target;
                StoryEditDialog dialog = new StoryEditDialog(activity);
                dialog.callback = new androidx.camera.core.impl.utils.futures.a_2(activity, 0);
                dialog.showEditDialog(activity.story.labels);
                return;
            }
        }
    }
}
