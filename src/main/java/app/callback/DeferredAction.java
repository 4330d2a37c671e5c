/*
 * Packs one of eleven UI follow-up actions into a single Runnable. An int kind picks the branch,
 * and each branch casts the untyped target and argument to the types it expects. A wrong pairing
 * of kind and objects therefore fails with ClassCastException only when run, not when built. The
 * branches bind loaded images and bitmaps, open a holiday date picker, show transfer and OCR
 * errors, adjust spinners, add search items, refresh a country flag, and turn detected face
 * rectangles into a person editor.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.dialog.DateDialogHelper;
import app.folders.FolderListViewModel;
import app.ocr.OcrErrorCode;
import album.fragment.FolderFragment;
import album.fragment.ImageViewTopFragment;
import album.model.CountryFolder;
import album.model.DateFilter;
import album.model.MediaItem;
import album.model.PersonFace;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.ui.activity.CustomizeHolidayActivity;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;
import com.norvalin.tagalbum.ui.activity.HeadshotCropActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.SelectImageActivity.SearchCallback;
import com.norvalin.tagalbum.ui.activity.SystemPickImageActivity.SearchResultListener;

import gallery.StaggeredGalleryAdapter;

import search.SearchItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeferredAction implements Runnable {
    /**
     * Values 0 to 9 have their own case in run; any other value, negative ones included, runs the
     * face-editor default branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Parameters come in the order target, argument, kind, which differs from the field order.
     */
    public DeferredAction(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Camera2CameraControl) this.target).b((CallbackToFutureAdapter.Completer) this.argument);
                return;
            case 1: {
                StaggeredGalleryAdapter.ThumbnailLoadTask task =
                        (StaggeredGalleryAdapter.ThumbnailLoadTask) this.target;
                android.graphics.drawable.Drawable image =
                        (android.graphics.drawable.Drawable) this.argument;
                // The holder's adapter is the one that started the task.
                StaggeredGalleryAdapter adapter = (StaggeredGalleryAdapter) task.holder.getBindingAdapter();
                // Holder, item and position all come from the task, so the drawable is bound with
                // the values captured when the task was created.
                adapter.bindImage(task.holder.image, image, task.item, task.position, true);
                return;
            }
            case 2: {
                // Date picker for holiday custom date fields.
                CustomizeHolidayActivity activity = (CustomizeHolidayActivity) this.target;
                TextView textView = (TextView) this.argument;
                DateFilter dateFilter = (DateFilter) textView.getTag();
                // Filters with flag 4, 8 or 0x10 set are left alone and no dialog opens.
                if ((dateFilter.type & (4 | 8 | 0x10)) != 0) {
                    return;
                }
                // Trace: with flag 2 and date 3150420, month is 315 and selectedDate is 420;
                // without flag 2 the whole date is taken as month and selectedDate is 0.
                int month;
                int selectedDate;
                // With flag 2 set, the start date is kept above the end date: start * 10000 + end.
                if ((dateFilter.type & 2) != 0) {
                    month = dateFilter.date / 10000;
                    selectedDate = dateFilter.date % 10000;
                } else {
                    month = dateFilter.date;
                    selectedDate = 0;
                }
                DateDialogHelper dialogHelper = new DateDialogHelper(
                        textView, dateFilter.type, selectedDate);
                int result = dialogHelper.show();
                // A result of zero or less leaves the filter and the text untouched.
                if (result > 0) {
                    // The end must be strictly after the start: with a start of 315, a result of
                    // 315 or less only shows a toast.
                    if (result <= month) {
                        Toast.makeText(activity, R.string.invalid_end_date, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Flag 2 is set and the pair is repacked, so a start of 315 and a result of
                    // 420 give 3150420.
                    dateFilter.type |= 2;
                    dateFilter.date = month * 10000 + result;
                    textView.setText(CustomizeHolidayActivity.formatSolarDate(dateFilter));
                }
                return;
            }
            case 3: {
                // DataTransferClientActivity status callback error text.
                DataTransferClientActivity.TransferListener callback =
                        (DataTransferClientActivity.TransferListener) this.target;
                StatusCode code = (StatusCode) this.argument;
                // -65536 is 0xFFFF0000, opaque red as an ARGB color; it is set before the text for
                // every code.
                callback.client.statusView.setTextColor(-65536);
                // Ordinal 0 and ordinals above 5 match no case, so the text stays as it was while
                // the color still turns red.
                switch (code.ordinal()) {
                    case 4:
                        callback.client.statusView.setText(R.string.protocol_error);
                        break;
                    case 5:
                        callback.client.statusView.setText(R.string.provider_error);
                        break;
                    case 3:
                        callback.client.statusView.setText(R.string.network_error);
                        break;
                    case 2:
                        callback.client.statusView.setText(R.string.server_not_ready);
                        break;
                    case 1:
                        callback.client.statusView.setText(R.string.client_version_too_low);
                        break;
                }
                // The transfer service is unbound for every code, after the text is set.
                AlbumApplication.instance.unbindDataTransferService();
                return;
            }
            case 4: {
                HeadshotCropActivity activity = (HeadshotCropActivity) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                // The bitmap is wrapped with ImageSource.bitmap before it is handed to the crop
                // view.
                activity.imageView.setImage(ImageSource.bitmap(bitmap));
                return;
            }
            case 5: {
                ImageViewActivity activity = (ImageViewActivity) this.target;
                OcrErrorCode error = (OcrErrorCode) this.argument;
                // Touch blocking and loading are cleared before any message, so every error ends the
                // wait.
                activity.setTouchDisabled(false);
                activity.showLoading(false);
                // Ordinals 7 and 9 share the common message, and 8 shows the no-text message.
                // Every other ordinal, including new ones, falls to the server-limit message.
                switch (error.ordinal()) {
                    case 7:
                    case 9:
                        Toast.makeText(activity, R.string.ocr_error_common, Toast.LENGTH_SHORT).show();
                        return;
                    case 8:
                        Toast.makeText(activity, R.string.ocr_error_image_no_text, Toast.LENGTH_SHORT).show();
                        return;
                    default:
                        Toast.makeText(activity, R.string.ocr_error_server_limit, Toast.LENGTH_SHORT).show();
                        return;
                }
            }
            case 6: {
                MainActivity activity = (MainActivity) this.target;
                android.widget.Spinner spinner = (android.widget.Spinner) this.argument;
                // Both the category spinner and the argument spinner drop down 10 pixels less than
                // the action bar height; a 56 pixel bar gives an offset of 46.
                activity.categorySpinner.setDropDownVerticalOffset(activity.actionBar.getHeight() - 10);
                spinner.setDropDownVerticalOffset(activity.actionBar.getHeight() - 10);
                return;
            }
            case 7: {
                // Adds the item, returns focus to the search text, then closes the search history
                // so it does not cover the result panel.
                SearchCallback callback = (SearchCallback) this.target;
                SearchItem item = (SearchItem) this.argument;
                callback.activity.suggestView.addItem(item);
                callback.activity.searchEdit.requestFocus();
                callback.activity.searchHistoryView.dismiss();
                return;
            }
            case 8: {
                // Follows the same steps as kind 7 for the system picker: add the item to the
                // search panel, refocus the text, then dismiss tagLoader.
                SearchResultListener callback = (SearchResultListener) this.target;
                SearchItem item = (SearchItem) this.argument;
                callback.activity.searchPanel.addItem(item);
                callback.activity.searchText.requestFocus();
                callback.activity.tagLoader.dismiss();
                return;
            }
            case 9: {
                FolderFragment fragment = (FolderFragment) this.target;
                CountryFolder country = (CountryFolder) this.argument;
                FolderListViewModel.FolderItem folderItem = null;
                // Linear search for the first view-model entry whose data equals the argument;
                // later equal entries are ignored.
                Iterator<FolderListViewModel.FolderItem> iterator = fragment.viewModel.items.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        FolderListViewModel.FolderItem item = iterator.next();
                        if (item.data.equals(this.argument)) {
                            folderItem = item;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // With no match nothing is changed and no redraw is requested.
                if (folderItem != null) {
                    // The flag file path is nationalFlags, then flagUrl, then ".flag". The icon is
                    // replaced before the adapter is asked to redraw that row.
                    folderItem.icon = BitmapDrawable.createFromPath(
                            AlbumDatabase.AlbumPaths.nationalFlags + country.flagUrl + ".flag");
                    fragment.adapter.notifyItemChanged(folderItem.position);
                    return;
                }
                return;
            }
            default: {
                ImageViewTopFragment fragment = (ImageViewTopFragment) this.target;
                List data = (List) this.argument;
                // The list must hold only Rect values; any other element makes toArray throw
                // ArrayStoreException.
                Rect[] rects = (Rect[]) data.toArray(new Rect[0]);
                ImageViewActivity activity = (ImageViewActivity) fragment.getActivity();
                SubsamplingScaleImageView imageView = activity.pagerAdapter
                        .getPageView(activity.currentPosition);
                MediaItem mediaItem = activity.getImageAt(activity.currentPosition);
                // The ratio is the source width divided by the item's orientation field. With a
                // width of 4000 and a value of 1000 the ratio is 4, so a rect left of 800 becomes
                // 200.
                float ratio = (imageView.getSWidth() * 1.0f) / mediaItem.orientation;
                ArrayList<PersonFace> faces = new ArrayList<>(rects.length);
                for (Rect rect : rects) {
                    // The Rect objects are scaled in place, and the array holds the same objects
                    // as the list, so the caller's list sees the scaled values too.
                    rect.left = (int) (rect.left / ratio);
                    rect.top = (int) (rect.top / ratio);
                    rect.right = (int) (rect.right / ratio);
                    rect.bottom = (int) (rect.bottom / ratio);
                    // Each face starts with an empty name; only its rect is filled from the scaled
                    // bounds.
                    PersonFace face = new PersonFace("");
                    face.rect = new int[]{rect.left, rect.top, rect.right, rect.bottom};
                    faces.add(face);
                }
                // faceEditing is set before the editor is shown.
                fragment.faceEditing = true;
                fragment.showPersonEditor(faces, false);
                return;
            }
        }
    }
}
