/*
 * Routes each LiveData value to one of three fragments, picked by the integer type given at
 * construction. The target is cast to the fragment class for that type, and the value is cast to
 * the payload that branch expects. Type 0 rebinds a folder list and, for a country insertion, may
 * start a flag download. Type 1 swaps the favorite icon, and type 2 rebinds the timeline list. Any
 * other type ignores the value, and a target or payload of the wrong class fails at its cast with
 * ClassCastException.
 */
package album.fragment;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.R;

import app.folders.ListChangeViewModel;
import app.folders.FolderListViewModel;
import app.footprint.NetworkManager;
import album.model.CountryFolder;
import album.model.FolderType;

/**
 * Forwards LiveData changes to the target chosen by the type.
 */
public final class ObserverDispatcher implements Observer {
    /**
     * Selects the branch in onChanged, so it must match the runtime class of target and the
     * LiveData's payload class.
     */
    public final int type;
    public final Object target;

    public ObserverDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.type) {
            case 0: {
                FolderFragment folderFragment = (FolderFragment) target;
                ListChangeViewModel.DataChange dataChange = (ListChangeViewModel.DataChange) t;
                Log.d("FolderFragment", "data changed: " + dataChange);
                // Only an INSERT seen while the fragment shows the country level leads to a
                // lookup; dataChange.start is used as the index of the inserted item in the
                // fragment's view model.
                if (dataChange.type == ListChangeViewModel.DataChange.ChangeType.INSERT
                        && folderFragment.currentState.type == FolderType.FOLDER_COUNTRY) {
                    FolderListViewModel.FolderItem item = folderFragment.viewModel.getItem(dataChange.start);
                    // fetch the flag of a newly inserted country that has none yet
                    if (item.size > 0 && item.icon == null) {
                        CountryFolder folder = (CountryFolder) item.data;
                        if (!TextUtils.isEmpty(folder.flagUrl)) {
                            // The downloaded image is stored under the national-flags directory as
                            // flagUrl plus ".flag", and the fragment and folder are handed to the
                            // download call.
                            String path = AlbumDatabase.AlbumPaths.nationalFlags + folder.flagUrl + ".flag";
                            NetworkManager.getInstance()
                                    .downloadFile("http://assets.example/national_flags/" + folder.flagUrl + ".png", true, path,
                                    folderFragment, folder);
                        }
                    }
                }
                // Runs for every change in this branch, whether or not a download was started, so
                // the whole folder list rebinds.
                folderFragment.adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                ImageViewBottomBarFragment fragment = (ImageViewBottomBarFragment)target;
                Boolean dataChange = (Boolean) t;
                Log.d("ImageViewTopFragment", "favorite change: " + dataChange);
                if (fragment.favoriteIcon != null) {
                    // True shows the selected drawable and false the plain one; a null Boolean
                    // would throw NullPointerException on unboxing.
                    fragment.favoriteIcon.setImageResource(dataChange ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite);
                }
                break;
            }
            case 2: {
                TimelineFragment fragment = (TimelineFragment)target;
                ListChangeViewModel.DataChange dataChange = (ListChangeViewModel.DataChange) t;
                // The payload is cast but never read, so any change redraws the full timeline.
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            default:
                // The scan-result observer of zxing-lite's DefaultCameraScan was copied here; the
                // served zxing-lite (ScanQRCodeActivity) runs its own.
                break;
        }
    }
}
