/*
 * Routes three unrelated callbacks through one object: it is a future resolver, an activity-result
 * callback and a service-bind callback, and the int given to the constructor picks the branch each
 * callback runs and the class the held target is cast to. Nothing ties a value to one interface,
 * so the creator must pair them: 0 or any other value for attachCompleter, 2 or any other value
 * for onActivityResult, 4 or any other value for onServiceBound. The branches mostly write into
 * the target's fields, fragments and views rather than returning results.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentTransaction;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.ServiceBinder;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.NewImageActivity;
import com.norvalin.tagalbum.ui.activity.SystemPickImageActivity;

import app.callback.DeferredAction;

import album.fragment.MainFragment;

import app.util.AppUtils;
import app.util.ImageUtils;

import album.model.EventFolder;
import album.model.MediaItem;
import album.model.PersonFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one of several callbacks on the held target; {@link #a} selects which one.
 */
public final class b_2 implements CallbackToFutureAdapter.Resolver, ActivityResultCallback, ServiceBinder.BindCallback {
    /**
     * Read by every callback; a value not listed in a switch falls to that switch's default
     * branch, so the target's runtime class must fit the branch this value reaches or the cast
     * throws ClassCastException.
     */
    public final int a;
    /**
     * Receiver of whichever branch runs; it is cast without any type check.
     */
    public final Object b;

    public b_2(Object target, int type) {
        this.a = type;
        this.b = target;
    }

    @Override
    public void onServiceBound(Object service) {
        // Value 4 sets up NewImageActivity; every other value treats the target as
        // SystemPickImageActivity and the bound service as MainService.
        switch (a) {
            case 4:
                NewImageActivity activity4 = (NewImageActivity) b;
                // Registered before the transaction so the callbacks observe the selector being
                // attached; false limits them to this manager's fragments, not child fragments.
                activity4.getSupportFragmentManager().registerFragmentLifecycleCallbacks(activity4.fragmentCallbacks, false);
                activity4.getSupportFragmentManager().beginTransaction().replace(R.id.image_list, activity4.selector).commitNow();
                return;
            default:
                SystemPickImageActivity activity = (SystemPickImageActivity) b;
                MainService service2 = (MainService) service;
                Log.d("PickImageActivity", "main service bound");
                // If the service has not finished loading, a non-cancelable indeterminate progress
                // dialog is shown and the activity's callback is added as a service listener; the
                // list below is still built immediately either way.
                if (!service2.loaded) {
                    activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.prepare_search_data_message), true, false);
                    service2.addListener(activity.serviceCallback);
                }
                MainFragment f = new MainFragment(true, true, activity, null);
                // Stored on the activity before the transaction because both the replace call and
                // the load task read it from there.
                activity.imageListFragment = f;
                f.animationsOff = activity.singlePick;
                f.keepSelection = true;
                FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
                // The list goes into the activity's own container (activity_select_image).
                trans.replace(R.id.container, activity.imageListFragment).commitNow();
                // Started after commitNow, which commits synchronously, so the fragment the task
                // is given is already in the container.
                SystemPickImageActivity.RecentImageLoadTask task = new SystemPickImageActivity.RecentImageLoadTask(activity.imageListFragment);
                task.execute();
                return;
        }

    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Value 0 hands the completer to WaitForRepeatingRequestStart; any other value treats the
        // target as Camera2CameraControl. The returned string only labels the future for
        // debugging.
        switch (a) {
            case 0: {
                WaitForRepeatingRequestStart waitForRepeatingRequestStart = (WaitForRepeatingRequestStart) this.b;
                // Kept in field d so the future completes only when that object later uses the
                // completer; nothing here completes it.
                waitForRepeatingRequestStart.d = completer;

                return "WaitForRepeatingRequestStart[" + waitForRepeatingRequestStart + "]";
            }
            default:
                final Camera2CameraControl camera2CameraControl = (Camera2CameraControl) this.b;
                // Completion is deferred to the control's executor d, where a DeferredAction of
                // kind 0 receives the completer.
                camera2CameraControl.d.execute(new DeferredAction(camera2CameraControl, completer, 0));

                return "addCaptureRequestOptions";
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Value 2 applies a selection result to DataTransferServerActivity; any other value
        // finishes a pending rotation in ImageViewActivity.
        switch (a) {
            case 2: {
                DataTransferServerActivity activity = (DataTransferServerActivity) this.b;
                final ActivityResult activityResult = (ActivityResult) result;
                // -1 is Activity.RESULT_OK; a cancelled result or one with no Intent changes
                // nothing.
                if (activityResult.getResultCode() == -1 && activityResult.getData() != null) {
                    final MainService service = AppUtils.getMainService();
                    final Bundle bundle = activityResult.getData().getExtras();
                    // Missing type defaults to 0, which matches no case: only updateSelection runs
                    // and the method returns before redrawing link views.
                    int type = bundle.getInt("type", 0);
                    ArrayList<Integer> selectedIds = (ArrayList<Integer>) bundle.getSerializable("imageList");
                    // Types 1 to 4 and 6 hand the returned ids to fillSelectedImages for one
                    // category and show the id count on its checkbox; 4 and 6 share the
                    // other-images list.
                    switch (type) {
                        case 1:
                            activity.fillSelectedImages(activity.eventImages, selectedIds);
                            activity.setCheckBoxCount(activity.eventCheckBox, R.string.data_transfer_option_event, selectedIds.size());
                            break;
                        case 2:
                            activity.fillSelectedImages(activity.personImages, selectedIds);
                            activity.setCheckBoxCount(activity.personCheckBox, R.string.data_transfer_option_person, selectedIds.size());
                            break;
                        case 3:
                            activity.fillSelectedImages(activity.storyImages, selectedIds);
                            activity.setCheckBoxCount(activity.storyCheckBox, R.string.data_transfer_option_story, selectedIds.size());
                            break;
                        case 4:
                        case 6:
                            activity.fillSelectedImages(activity.otherImages, selectedIds);
                            activity.setCheckBoxCount(activity.otherCheckBox, R.string.data_transfer_option_other_images, selectedIds.size());
                            break;
                        case 5:
                            // Type 5 edits a list in place instead of refilling it:
                            // AppUtils.diffLists fills these three lists from the current
                            // selection and the returned ids, and only the add and remove lists
                            // are used.
                            ArrayList<Integer> oldIds = new ArrayList<Integer>();
                            ArrayList<Integer> addIds = new ArrayList<Integer>();
                            ArrayList<Integer> removeIds = new ArrayList<Integer>();
                            AppUtils.diffLists(activity.selectedImageIds, selectedIds, oldIds, addIds, removeIds);

                            final Map linkMap;
                            final List<MediaItem> list3;
                            // selectType 1 targets events; any other value targets eventLinkMap's
                            // counterpart otherLinkMap and personImages. The selected tag is
                            // stored with the number of returned ids, so 3 ids map it to 3.
                            if (activity.selectType == 1) {
                                linkMap = activity.eventLinkMap;
                                list3 = activity.eventImages;
                                if (selectedIds.size() > 0) {
                                    activity.eventLinkMap.put((EventFolder) activity.selectedTag, selectedIds.size());
                                }
                            } else {
                                linkMap = activity.otherLinkMap;
                                list3 = activity.personImages;
                                if (selectedIds.size() > 0) {
                                    activity.otherLinkMap.put((PersonFolder) activity.selectedTag, selectedIds.size());
                                }
                            }

                            // An empty selection unlinks the tag instead of storing a count of 0.
                            if (selectedIds.size() == 0) {
                                linkMap.remove(activity.selectedTag);
                            }
                            for (Integer addId : addIds) {
                                list3.add(service.getImageById(addId));
                            }
                            for (Integer removeId : removeIds) {
                                // List.remove(Object) matches by equals, so an item is removed
                                // only if the service returns an object equal to the listed one.
                                list3.remove(service.getImageById(removeId));
                            }
                            // The checkbox shows the whole list's size after edits, not the
                            // returned count: 5 items with 2 added and 1 removed shows 6.
                            if (activity.selectType == 1) {
                                activity.setCheckBoxCount(activity.eventCheckBox, R.string.data_transfer_option_event, list3.size());
                                break;
                            }
                            activity.setCheckBoxCount(activity.personCheckBox, R.string.data_transfer_option_person, list3.size());
                            break;
                    }
                    activity.updateSelection();
                    // Types 1 and 2 also carry a folder-id-to-count map; the matching link map is
                    // cleared and rebuilt from it, skipping ids the service resolves to null.
                    if (type == 1 || type == 2) {
                        HashMap<Integer, Integer> linkMap2 = (HashMap<Integer, Integer>) bundle.getSerializable("folder");
                        if (type == 1) {
                            activity.eventLinkMap.clear();
                            for (Integer id : linkMap2.keySet()) {
                                // Unboxing requires every key to map to a non-null count.
                                int count = linkMap2.get(id);
                                EventFolder event = service.getAlbumById(id);
                                if (event != null) {
                                    activity.eventLinkMap.put(event, count);
                                }
                            }
                        } else {
                            activity.otherLinkMap.clear();
                            for (Integer id : linkMap2.keySet()) {
                                int count = linkMap2.get(id);
                                PersonFolder person = service.getPersonById(id);
                                if (person != null) {
                                    activity.otherLinkMap.put(person, count);
                                }
                            }
                        }
                    }
                    // Event link views are redrawn for type 1 or type 5 with selectType 1, person
                    // views for type 2 or type 5 with selectType 2; type 5 with any other
                    // selectType updates otherLinkMap but redraws nothing. Each label is
                    // name(count), e.g. an event linked to 3 images shows name(3).
                    if (type == 1 || (type == 5 && activity.selectType == 1)) {
                        activity.eventList.removeAllViews();
                        for (EventFolder event2 : activity.eventLinkMap.keySet()) {
                            activity.eventList.addView(activity.createLinkView(
                                    event2.name + "(" + String.valueOf(activity.eventLinkMap.get(event2)) + ")",
                                    1000, event2
                            ));
                        }
                    } else if (type != 2 && (type != 5 || activity.selectType != 2)) {
                        return;
                    } else {
                        activity.personList.removeAllViews();
                        for (PersonFolder person2 : activity.otherLinkMap.keySet()) {
                            activity.personList.addView(activity.createLinkView(
                                    person2.name + "(" + String.valueOf(activity.otherLinkMap.get(person2)) + ")",
                                    1001, person2
                            ));
                        }
                    }
                }
                return;
            }
            default:
                ImageViewActivity activity2 = (ImageViewActivity) this.b;
                ActivityResult result2 = (ActivityResult) result;
                // Runs only with a pending rotation and RESULT_OK; otherwise the pending fields
                // stay as they were.
                if (activity2.pendingRotateImage != null && result2.getResultCode() == -1) {
                    // Opened read-write so ExifInterface can save in place; a null descriptor or
                    // any I/O failure lands in the catch, which prints the trace and shows a short
                    // failure toast, and the descriptor is closed either way.
                    try (ParcelFileDescriptor pfd = activity2.getContentResolver().openFileDescriptor(ImageUtils.getImageContentUri(activity2, activity2.pendingRotateImage.path), "rw")) {
                        ExifInterface tmp = new ExifInterface(pfd.getFileDescriptor());
                        // Only the Orientation tag is written here, taking its value from
                        // pendingRotateOrientation; pixel data is not rewritten by this code.
                        tmp.setAttribute("Orientation", Integer.toString(activity2.pendingRotateOrientation));
                        tmp.saveAttributes();

                        // Called after saveAttributes, so it receives the ExifInterface with the
                        // new orientation already stored.
                        activity2.applyRotationAsync(activity2.pendingRotateReverse, activity2.pendingRotateImage, tmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity2, R.string.save_image_rotation_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
        }
    }

}
