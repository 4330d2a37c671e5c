/*
 * One Runnable that carries out three unrelated follow-up actions, picked by kind, with its three
 * Object slots cast to whatever that action needs. Kind 0 finishes renaming a city after a
 * translation lookup. Kind 1 handles the context menu of a person folder: pick a head-shot image,
 * or rename the person and save it to the database. Every other kind forwards an error to a
 * ResultCallback. The caller must put objects of the matching types in first, second and third, or
 * the casts fail.
 */
package app.async;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.MainActivityNewTask;

import album.fragment.FolderFragment;
import album.model.CityFolder;
import album.model.PersonFolder;
import app.database.AlbumDatabaseHelper;
import app.dialog.PersonNameEditor;
import app.folders.FolderListViewModel;
import app.util.AppUtils;
import callbacks.CallbackDispatcher;
import callbacks.ResultCallback;

public final class MultiActionRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind argument comes last, but it decides how first, second and third are read in run().
     */
    public MultiActionRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.first;
                String name = (String) this.second;
                CityFolder city = (CityFolder) this.third;
                // A null name means the translation found no name, so the code falls back to the
                // city's own stateName.
                if (name == null) {
                    // The result is dropped when the user has left this city's view while the
                    // lookup ran. This check keeps a late callback from renaming a city that is no
                    // longer shown.
                    if (!activity.isCityFilterActive() || activity.scrollHelper.getFolderId() != city.folderId) {
                        return;
                    }

                    // No fallback is offered when countryName is empty or the same as stateName;
                    // the user only sees a toast.
                    if (TextUtils.isEmpty(city.countryName) || TextUtils.equals(city.countryName, city.stateName)) {
                        Toast.makeText(AlbumApplication.instance, activity.getString(
                                R.string.tips_no_chinese_name_configured, city.stateName), 0).show();
                        return;
                    }

                    // showBlockingDialog returns only after the user answers; a false result
                    // cancels the rename.
                    if (!AppUtils.showBlockingDialog(activity, String.format(activity.getString(
                            R.string.tips_no_chinese_name_configured2), city.stateName))) {
                        return;
                    }

                    name = city.stateName;
                }

                activity.renameCity(city, name);
                return;
            }
            case 1: {
                FolderFragment fragment = (FolderFragment) this.first;
                FolderListViewModel.FolderItem item = (FolderListViewModel.FolderItem) this.second;
                MenuItem menuItem = (MenuItem) this.third;
                PersonFolder person = (PersonFolder) item.data;
                switch (menuItem.getItemId()) {
                    // Collects the media ids of every item in the person folder. It then opens the
                    // image picker in single-select mode, keyed by the folder id, and the result
                    // comes back through the fragment's firstLauncher.
                    case R.id.edit_head_shot: {
                        int[] mediaIds = new int[person.items.size()];

                        for (int i = 0; i < person.items.size(); ++i) {
                            mediaIds[i] = person.items.get(i).mediaId;
                        }

                        Intent intent = new Intent(fragment.requireContext(), MainActivityNewTask.class);
                        intent.setAction("com.norvalin.tagalbum.action.SELECT_IMAGES");
                        intent.putExtra("singleSelect", true);
                        intent.putExtra("imageList", mediaIds);
                        intent.putExtra("sessionId", person.folderId);
                        fragment.firstLauncher.launch(intent);
                        break;
                    }
                    case R.id.edit_name: {
                        // editName returns the entered text directly; if it equals the current
                        // name, nothing is changed or written.
                        String newName = (new PersonNameEditor(fragment.requireContext())).editName(person.name);
                        if (!newName.equals(person.name)) {
                            String oldName = person.name;
                            // The model and the list row change before the database write, so the
                            // new name shows at once.
                            person.name = newName;
                            item.title = newName;

                            // The row is found by reference identity, not equality, and only the
                            // first match is redrawn; if the item is no longer listed, no row is
                            // refreshed.
                            for (int i = 0; i < fragment.viewModel.getItemCount(); ++i) {
                                if (fragment.viewModel.getItem(i) == item) {
                                    fragment.adapter.notifyItemChanged(i);
                                    break;
                                }
                            }

                            SQLiteOpenHelper helper = AlbumDatabaseHelper.getInstance();

                            try {
                                // lastModified is stored in seconds and goes into update_time
                                // along with the name, on the t_person row whose id is the folder
                                // id.
                                person.lastModified = AppUtils.currentTimeSeconds();
                                ContentValues values = new ContentValues();
                                values.put("name", person.name);
                                values.put("update_time", Long.valueOf(person.lastModified));
                                // On a write failure, the in-memory name and the list row are
                                // restored.
                                helper.getWritableDatabase().update("t_person", values, "id=?", new String[]{Integer.toString(person.folderId)});
                            } catch (Exception e) {
                                e.printStackTrace();
                                person.name = oldName;
                                item.title = oldName;
                                for (int i = 0; i < fragment.viewModel.getItemCount(); ++i) {
                                    if (fragment.viewModel.getItem(i) == item) {
                                        fragment.adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                return;
            }
            default: {
                CallbackDispatcher.DispatchedCall.Relay relay = (CallbackDispatcher.DispatchedCall.Relay) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                Throwable error = (Throwable) this.third;
                // The error is reported with the relay's outer object, not the relay itself, as
                // the first argument.
                callback.onError(relay.outer, error);
                return;
            }
        }
    }

}
