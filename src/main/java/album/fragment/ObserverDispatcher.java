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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.Result;

/**
 * Forwards LiveData changes to the target chosen by the type.
 */
public final class ObserverDispatcher implements Observer {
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
                if (dataChange.type == ListChangeViewModel.DataChange.ChangeType.INSERT
                        && folderFragment.currentState.type == FolderType.FOLDER_COUNTRY) {
                    FolderListViewModel.FolderItem item = folderFragment.viewModel.getItem(dataChange.start);
                    // fetch the flag of a newly inserted country that has none yet
                    if (item.size > 0 && item.icon == null) {
                        CountryFolder folder = (CountryFolder) item.data;
                        if (!TextUtils.isEmpty(folder.flagUrl)) {
                            // The file is named after the country code, for example "US" becomes
                            // cacheDir + "US.flag".
                            String path = AlbumDatabase.AlbumPaths.nationalFlags + folder.flagUrl + ".flag";
                            NetworkManager.getInstance()
                                    .downloadFile("http://assets.example/national_flags/" + folder.flagUrl + ".png", true, path,
                                    folderFragment, folder);
                        }
                    }
                }
                folderFragment.adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                ImageViewBottomBarFragment fragment = (ImageViewBottomBarFragment)target;
                // The value must be non-null, since unboxing a null Boolean throws
                // NullPointerException.
                Boolean dataChange = (Boolean) t;
                Log.d("ImageViewTopFragment", "favorite change: " + dataChange);
                if (fragment.favoriteIcon != null) {
                    fragment.favoriteIcon.setImageResource(dataChange ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite);
                }
                break;
            }
            case 2: {
                TimelineFragment fragment = (TimelineFragment)target;
                ListChangeViewModel.DataChange dataChange = (ListChangeViewModel.DataChange) t;
                // The change itself is not inspected. The whole list is refreshed on every change.
                fragment.adapter.notifyDataSetChanged();
                break;
            }
            default: {
                com.king.zxing.b_2 fragment = (com.king.zxing.b_2)target;
                Result rawResult = (Result) t;

                // A null result ends handling here, before the lock is taken.
                if (rawResult == null) {
                    com.king.zxing.CameraScan.OnScanResultCallback callback = fragment.m;
                    return;
                }

                synchronized (fragment) {
                    if (!fragment.k && fragment.j) {
                        fragment.k = true;

                        // 播放扫码提示声音
                        if (fragment.n != null) {
                            fragment.n.playBeepAndVibrate();
                        }

                        if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE && fragment.a_5
                                && fragment.s + 100L < System.currentTimeMillis()) {
                            ResultPoint[] points = rawResult.getResultPoints();
                            if (points != null && points.length >= 2) {
                                // largest distance between the result points
                                float distance = ResultPoint.distance(points[0], points[1]);
                                if (points.length >= 3) {
                                    float distance12 = ResultPoint.distance(points[1], points[2]);
                                    float distance02 = ResultPoint.distance(points[0], points[2]);
                                    // With three points, the largest of the three pairwise
                                    // distances is used. For example, (0,0), (3,4) and (0,8) give
                                    // 5, 5 and 8, so the distance is 8. The cast then truncates it
                                    // to an int.
                                    distance = Math.max(Math.max(distance, distance12), distance02);
                                }
                                if (!fragment.a((int) distance, rawResult)) {
                                    fragment.c(rawResult);
                                }
                            } else {
                                fragment.c(rawResult);
                            }
                        } else {
                            fragment.c(rawResult);
                        }
                    }
                }
                break;
            }
        }
    }
}
