/*
 * Shows the media library as a grid of folders (countries, cities, districts, spots, events,
 * generic folders or persons) and lets the user drill down through the location levels or open a
 * folder's images. A FolderState holding type, parent id, scroll position and pixel offset drives
 * the screen. setState or a click picks a new state. applyState then resets the adapter and view
 * model, sizes the grid, and starts one AsyncTask subclass that fills the view model off the main
 * thread and restores the scroll position when it finishes. Each place that starts a load task
 * first cancels the previous one if it is still running. Before each navigation the current state
 * is pushed onto MainActivity's back stack, so returning can reload the same list at the same
 * scroll position.
 */
package album.fragment;

import app.ads.AdUtils;

import app.ads.DispatchRunnable;
import app.ads.UiTaskRunnable;
import app.callback.CallbackDispatcher;
import app.callback.DeferredAction;
import app.callback.ServiceCallback;
import app.folders.ListChangeViewModel.DataChange;
import app.folders.FolderListViewModel;
import app.folders.FolderListViewModel.FolderItem;
import app.footprint.NetworkManager;
import app.util.AppUtils;
import app.util.CancelableHandler;
import gallery.GalleryFolderAdapter;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.EventFolder;
import album.model.Folder;
import album.model.FolderType;
import album.model.GenericFolder;
import album.model.Label;
import album.model.LocationFolder;
import album.model.MediaItem;
import album.model.PersonFolder;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.MyPopupMenu;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ScrollActivity;
import com.norvalin.tagalbum.ui.widget.CatchExceptionGridLayoutManage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own adapter click listener, unless adapterListener is set, and as the NetworkManager
 * callback that receives the results of the country flag downloads it starts.
 */
public class FolderFragment extends BaseGalleryFragment implements GalleryFolderAdapter.FolderClickListener, NetworkManager.Callback {
    private static final String TAG = "FolderFragment";
    public RecyclerView imageList;
    public TextView infoText;
    public GalleryFolderAdapter adapter;
    public FolderListViewModel viewModel;
    /**
     * Starts as FOLDER_NONE, so the first setState with any real type passes the same-type check
     * in setState.
     */
    public FolderState currentState = new FolderState();
    /**
     * Reads imageBorder each time items are laid out, so a border changed by setState applies on
     * the next layout pass.
     */
    public final ItemSpacingDecoration decoration = new ItemSpacingDecoration();
    /**
     * Padding in pixels added on every side of each grid cell. setState swaps it for the person
     * dimension, and applyState also hands it to the adapter along with the span count.
     */
    public int imageBorder =
        AppUtils.getDimensionPixel(AlbumApplication.instance, R.dimen.image_border);
    /**
     * True only between onViewCreated and onDestroy. While it is false, setState just stores the
     * state, and onViewCreated applies that stored state later.
     */
    public boolean isReady;
    /**
     * The single outstanding load task. Each load path cancels it when it is still RUNNING before
     * it is replaced.
     */
    public AsyncTask<Integer, Nullable, Boolean> loadTask;
    /**
     * Bound to the main looper. Background tasks and service callbacks post their UI work through
     * it, and every runnable is passed through enqueue before it is posted.
     */
    public CancelableHandler mainHandler;
    public ActivityResultLauncher<Intent> firstLauncher;
    public ActivityResultLauncher<Intent> secondLauncher;
    /**
     * If assigned before the view is created, adapter clicks go here instead of to this fragment.
     */
    public GalleryFolderAdapter.FolderClickListener adapterListener;
    public final boolean selectable;
    public static final int initialCount = 0;
    /**
     * Reports scroll metrics and whether the first and last items are fully visible to the hosting
     * ScrollActivity after every scroll event.
     */
    public final RecyclerView.OnScrollListener scrollListener =
        new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int range = imageList.computeVerticalScrollRange();
                int extent = imageList.computeVerticalScrollExtent();
                int offset = imageList.computeVerticalScrollOffset();
                GridLayoutManager layoutManager =
                    (GridLayoutManager) imageList.getLayoutManager();
                int position = layoutManager.findLastCompletelyVisibleItemPosition();
                int count = adapter.getItemCount();
                // Example: with 10 items, a last fully visible position of 9 gives true. With no
                // items, count - 1 is -1, which equals RecyclerView's NO_POSITION result, so an
                // empty list also counts as at the bottom.
                boolean atBottom = position == count - 1;
                position = layoutManager.findFirstCompletelyVisibleItemPosition();
                boolean attTop = position == 0;
                // listener comes from the base class. The casts assume that whenever it is set, it
                // is a ScrollActivity.
                if (listener != null) {
                    ((ScrollActivity) listener).setAtTop(attTop);
                    ((ScrollActivity) listener).atBottom = atBottom;
                    ((ScrollActivity) listener).updateScrollButton(dx, dy, range, extent, offset);
                }
            }
        };

    /**
     * With the no-argument constructor, the adapter is built with selection turned off.
     */
    public FolderFragment() {
        selectable = false;
    }

    public FolderFragment(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Builds the view model and main-thread handler before the view exists. Both launchers are
     * registered here because registerForActivityResult has to be called before the fragment
     * reaches STARTED.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the same view model instance is returned each time the
        // fragment's view is recreated.
        viewModel = new ViewModelProvider(this).get(FolderListViewModel.class);
        mainHandler = new CancelableHandler(Looper.getMainLooper());
        firstLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new CallbackDispatcher(this, 9));
        secondLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ServiceCallback(this, 7));
        // Only the layout is inflated here. Views are looked up and wired in onViewCreated.
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        return view;
    }

    /**
     * The order matters here. The adapter gets its click listener before it is attached, and the
     * observer is registered before isReady is set. isReady has to be true before applyState runs,
     * so that later setState calls take effect immediately.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoText = view.findViewById(R.id.info_text);
        imageList = view.findViewById(R.id.image_list);
        imageList.addOnScrollListener(scrollListener);
        adapter = new GalleryFolderAdapter(requireContext(), viewModel, selectable);
        adapter.folderClickListener = adapterListener != null ? adapterListener : this;
        imageList.setAdapter(adapter);
        // Starts with two columns. applyState switches to four for persons.
        GridLayoutManager layoutManager =
            new CatchExceptionGridLayoutManage(requireContext(), 2,
                GridLayoutManager.VERTICAL, false);
        imageList.setLayoutManager(layoutManager);
        imageList.addItemDecoration(decoration);
        viewModel.liveData.observe(getViewLifecycleOwner(),
            new ObserverDispatcher(this, 0));
        isReady = true;
        // Applies whatever state setState stored before the view existed, or the FOLDER_NONE
        // default.
        applyState(currentState);
    }

    /**
     * Cancelling the load task makes the isCancelled checks in doInBackground stop the loop, and
     * AsyncTask then skips onPostExecute. isReady is cleared so later setState calls only store
     * their state.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (imageList != null) {
            imageList.removeOnScrollListener(scrollListener);
            imageList.removeItemDecoration(decoration);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        isReady = false;
        if (adapter != null) {
            adapter.release(true);
        }
    }

    @Override
    public void refresh() {
        // Null before onViewCreated, in which case nothing scrolls.
        if (imageList != null) {
            imageList.scrollToPosition(0);
        }
    }

    @Override
    public int getFolderId() {

        // The parent id of the current list. It is 0 for the top-level types because applyState
        // stores id 0 for them.
        return currentState.id;
    }

    @Override
    public int getViewHeight() {
        // Returns 0 until the view has been created.
        if (imageList != null) {
            return imageList.getHeight();
        }
        return 0;
    }

    @Override
    public int getSpanCount() {
        return imageBorder;
    }

    @Override
    public int getItemCount2() {
        if (imageList != null) {
            return imageList.computeVerticalScrollRange();
        }
        return 0;
    }

    @Override
    public FolderType getDataSet() {
        return currentState.type;
    }

    public void setType(FolderType type) {
        // The new state has id 0 and position and offset 0, so the list opens at the top.
        setState(new FolderState(type));
    }

    /**
     * Returns the first visible adapter position and the top pixel of the first attached child.
     * Callers store these in a FolderState, and BaseLoadTask later feeds them to
     * scrollToPositionWithOffset. Example: item 6 partly scrolled off, with its top at -40, gives
     * (6, -40), and restoring puts item 6's top 40 px above the list edge.
     */
    @Override
    public Pair<Integer, Integer> getSelectionRange() {
        RecyclerView.LayoutManager layoutManager = imageList.getLayoutManager();
        int start;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager m = (GridLayoutManager) layoutManager;
            start = m.findFirstVisibleItemPosition();
        } else {
            start = 0;
        }
        // Uses the layout manager without a null check, so this needs the list to have one, which
        // onViewCreated sets.
        View firstView = layoutManager.getChildAt(0);
        int offset = 0;
        // With no children attached, the offset stays 0.
        if (firstView != null) {
            int top = firstView.getTop();
            offset = top;
        }
        return new Pair<>(start, offset);
    }

    @Override
    public void setSize(int width, int space) {
        imageList.scrollBy(width, space);
    }

    public void setState(final FolderState state) {
        // A state is dropped whenever its type equals the current type, even if its id, position
        // or offset differ. So changing only the parent id has to go through the load methods
        // instead.
        if (state.type == currentState.type) {
            return;
        }
        currentState = state;
        // Persons use their own border dimension. All other types use the default one.
        imageBorder = AppUtils.getDimensionPixel(AlbumApplication.instance, state.type == FolderType.FOLDER_PERSON ? R.dimen.person_image_border : R.dimen.image_border);
        // Before the view exists, the state is only stored, and onViewCreated applies it.
        if (isReady) {
            applyState(state);
        }
    }

    /** The listener that waits for MainService to load; UiTaskRunnable reaches the fragment through it. */
    public abstract class FolderScanListener implements MainService.ScanListener {
        public final FolderFragment fragment = FolderFragment.this;
    }

    /**
     * Resets the grid for state s and starts the matching load task. When MainService has not
     * finished loading yet, it shows a loading message instead and returns without loading.
     */
    public final void applyState(FolderState s) {

        FolderType type = s.type;
        final MainService service = AppUtils.getMainService();
        // While the service is not loaded, the list is hidden and a new listener is registered on
        // each call. Only its onRefresh callback does anything.
        if (!service.loaded) {
            infoText.setText(R.string.data_loading);
            infoText.setVisibility(View.VISIBLE);
            imageList.setVisibility(View.INVISIBLE);
            service.addListener(new FolderScanListener() {
                @Override
                public void onImageAdded(MediaItem data) {
                }

                @Override
                public void onImageRemoved(MediaItem data) {
                }

                @Override
                public void onEvent(FolderType type, Object folder, DataChange.ChangeType changeType) {
                }

                @Override
                public void onImageChanged(MediaItem item) {
                }

                @Override
                public void onImageFavorited(MediaItem data) {
                }

                @Override
                public void onStateChanged() {
                }

                @Override
                public void onStoryAdded(MediaItem data) {
                }

                @Override
                public void onStoryChanged(MediaItem data, Label story) {
                }

                @Override
                public void onStoryRemoved(MediaItem data, Label story) {
                }

                @Override
                public void onRefresh() {
                    CancelableHandler handler = mainHandler;
                    // Posts a UiTaskRunnable to the main looper, carrying this listener and the
                    // service, so the work it does runs on the UI thread whatever thread onRefresh
                    // arrives on.
                    handler.handler.post(handler.enqueue(new UiTaskRunnable(this, service, 10)));
                }

                @Override
                public void onScanFinished() {
                }
            });
            return;
        }
        // Scrolls to the top and releases the adapter's data before the view model switches type,
        // so the new load starts from an empty list.
        imageList.scrollToPosition(0);
        adapter.release(false);
        viewModel.setFolderType(s.type);
        GridLayoutManager layoutManager = (GridLayoutManager) imageList.getLayoutManager();
        if (layoutManager != null) {
            // Persons show four columns with rounded corners. Every other type shows two columns
            // with square corners.
            if (s.type != FolderType.FOLDER_PERSON) {
                layoutManager.setSpanCount(2);
                adapter.setSpanCount(2, imageBorder);
                adapter.roundCorners = false;
            } else {
                layoutManager.setSpanCount(4);
                adapter.setSpanCount(4, imageBorder);
                adapter.roundCorners = true;
            }
        }
        // Top-level types store their state with id 0 and pass a dummy 0 to execute. The three
        // location levels delegate to the load methods, which store and pass the parent id.
        switch (type) {
            case FOLDER_COUNTRY:
                currentState = new FolderState(FolderType.FOLDER_COUNTRY, 0, s.position, s.offset);
                if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    loadTask.cancel(true);
                }
                loadTask = new CountryLoadTask(this, viewModel, s.position, s.offset);
                loadTask.execute(0);
                break;
            case FOLDER_CITY:
                loadCities(s.id, s.position, s.offset);
                break;
            case FOLDER_DISTRICT:
                loadDistricts(s.id, s.position, s.offset);
                break;
            case FOLDER_SPOT:
                loadSpots(s.id, s.position, s.offset);
                break;
            case FOLDER_EVENT:
                currentState = new FolderState(FolderType.FOLDER_EVENT, 0, s.position, s.offset);
                if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    loadTask.cancel(true);
                }
                loadTask = new EventLoadTask(this, viewModel, s.position, s.offset);
                loadTask.execute(0);
                break;
            case FOLDER_PERSON:
                currentState = new FolderState(FolderType.FOLDER_PERSON, 0, s.position, s.offset);
                if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    loadTask.cancel(true);
                }
                loadTask = new PersonLoadTask(this, viewModel, s.position, s.offset);
                loadTask.execute(0);
                break;
            case FOLDER_FOLDER:
                currentState = new FolderState(FolderType.FOLDER_FOLDER, 0, s.position, s.offset);
                if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    loadTask.cancel(true);
                }
                loadTask = new FolderLoadTask(this, viewModel, s.position, s.offset);
                loadTask.execute(0);
                break;
            // FOLDER_NONE and any other type start no task, which leaves the reset grid empty.
            default:
                break;
        }

    }

    /**
     * id is the district whose spots are listed. It is stored in currentState and passed to
     * doInBackground as params[0].
     */
    public final void loadSpots(int id, int start, int offset) {
        currentState = new FolderState(FolderType.FOLDER_SPOT, id, start, offset);
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
        loadTask = new SpotLoadTask(this, viewModel, start, offset);
        loadTask.execute(id);
    }

    /**
     * id is the city whose districts are listed, and it travels the same way as in loadSpots.
     */
    public final void loadDistricts(int id, int start, int offset) {
        currentState = new FolderState(FolderType.FOLDER_DISTRICT, id, start, offset);
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
        loadTask = new DistrictLoadTask(this, viewModel, start, offset);
        loadTask.execute(id);
    }

    /**
     * id is the country whose cities are listed. The caller passes start and offset for the scroll
     * restored when the task finishes.
     */
    public final void loadCities(int id, int start, int offset) {
        currentState = new FolderState(FolderType.FOLDER_CITY, id, start, offset);
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
        }
        loadTask = new CityLoadTask(this, viewModel, start, offset);
        loadTask.execute(id);
    }

    /**
     * Inserts each non-empty album into the view model using a time comparator, and holds the
     * favorite album back. After the loop the favorite is inserted at index 0, so sorting never
     * moves it down.
     */
    public static class EventLoadTask extends BaseLoadTask {

        public EventLoadTask(FolderFragment activity, FolderListViewModel viewModel,
                             int start, int offset) {
            super(activity, viewModel, start, offset);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            MainService service = AppUtils.getMainService();
            EventFolder favorite = service.favoriteAlbum;
            List<EventFolder> events = service.albums;
            FolderItem dst = null, item;
            FolderItem.ItemTimeComparator comparator =
                new FolderItem.ItemTimeComparator(true);
            for (EventFolder e : events) {
                if (isCancelled()) {
                    return false;
                }
                if (AppUtils.isListEmpty(e.items)) {
                    continue;
                }
                item = new FolderItem(e);
                // The favorite album is kept aside and put at the top
                if (e == favorite) {
                    dst = item;
                    continue;
                }
                // The view model is fetched again on each pass. A null result means it was
                // garbage-collected, and the task gives up, returning false.
                FolderListViewModel model = viewModelRef.get();
                if (model == null) {
                    return false;
                }
                Log.d(TAG, "add folder to list");
                model.insertSorted(item, comparator);
            }
            if (dst != null) {
                FolderListViewModel model = viewModelRef.get();
                if (model == null) {
                    return false;
                }
                model.insertItem(0, dst);
            }
            return true;
        }
    }

    /**
     * Inserts each non-empty generic folder into the view model, ordered by the same time
     * comparator that events use.
     */
    public static class FolderLoadTask extends BaseLoadTask {

        public FolderLoadTask(FolderFragment activity, FolderListViewModel viewModel,
                              int start, int offset) {
            super(activity, viewModel, start, offset);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            MainService service = AppUtils.getMainService();
            List<GenericFolder> list;
            // Copy the list while a scan may still modify it
            if (service.isScanRunning()) {
                synchronized (service.folders) {
                    list = new ArrayList<>(service.folders);
                }
            } else {
                // When no scan is running, the service list is iterated directly without a copy.
                list = service.folders;
            }
            FolderItem.ItemTimeComparator comparator =
                new FolderItem.ItemTimeComparator(true);
            for (GenericFolder PersonFolder : list) {
                if (isCancelled()) {
                    return false;
                }
                if (AppUtils.isListEmpty(PersonFolder.items)) {
                    continue;
                }
                FolderItem item = new FolderItem(PersonFolder);
                FolderListViewModel model = viewModelRef.get();
                if (model == null) {
                    return false;
                }
                model.insertSorted(item, comparator);
            }
            return true;
        }
    }

    /**
     * Inserts each non-empty person folder. It passes a null comparator, so the order is whatever
     * insertSorted does when it has no comparator.
     */
    public static class PersonLoadTask extends BaseLoadTask {

        public PersonLoadTask(FolderFragment activity, FolderListViewModel viewModel, int start,
                              int offset) {
            super(activity, viewModel, start, offset);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            MainService service = AppUtils.getMainService();
            for (PersonFolder PersonFolder : service.persons) {
                if (isCancelled()) {
                    return false;
                }
                if (AppUtils.isListEmpty(PersonFolder.items)) {
                    continue;
                }
                FolderItem item = new FolderItem(PersonFolder);
                FolderListViewModel model = viewModelRef.get();
                if (model == null) {
                    return false;
                }
                model.insertSorted(item, null);
            }
            return true;
        }
    }

    /**
     * Base for all load tasks. It holds the fragment and view model only through weak references,
     * so a running task does not keep them alive. Subclasses fill the view model in
     * doInBackground. onPostExecute restores the saved scroll position and chooses between the
     * list and an empty-state message.
     */
    public abstract static class BaseLoadTask extends AsyncTask<Integer, Nullable, Boolean> {
        public WeakReference<FolderFragment> activityRef;
        public WeakReference<FolderListViewModel> viewModelRef;
        /**
         * The scroll position and pixel offset that onPostExecute restores, usually taken from
         * getSelectionRange before a navigation.
         */
        public int startPosition;
        public int startOffset;

        public BaseLoadTask(FolderFragment activity, FolderListViewModel viewModel,
                            int start, int offset) {
            activityRef = new WeakReference<>(activity);
            viewModelRef = new WeakReference<>(viewModel);
            startPosition = start;
            startOffset = offset;
        }

        /**
         * Runs on the main thread before doInBackground and sets the view model's type from the
         * fragment's current state.
         */
        @Override public void onPreExecute() {
            FolderFragment activity = activityRef.get();
            FolderListViewModel viewModel = viewModelRef.get();
            if (activity == null || viewModel == null) {
                return;
            }
            viewModel.setFolderType(activity.currentState.type);
        }

        /**
         * AsyncTask calls this on the main thread only for tasks that were not cancelled. A
         * cancelled task's partial results are left without a scroll restore or visibility change.
         */
        @Override public void onPostExecute(Boolean aBoolean) {
            FolderFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            GridLayoutManager layoutManager =
                (GridLayoutManager)activity.imageList.getLayoutManager();
            // Example: a state saved as position 12 with offset -30 puts item 12's top 30 px above
            // the list edge. The scroll happens before the empty check, so it also runs on an
            // empty list.
            layoutManager.scrollToPositionWithOffset(startPosition, startOffset);

            FolderListViewModel viewModel = viewModelRef.get();
            if (viewModel == null) {
                return;
            }
            int size = viewModel.getItemCount();
            if (size > 0) {
                activity.infoText.setVisibility(View.INVISIBLE);
                activity.imageList.setVisibility(View.VISIBLE);
            } else {
                activity.imageList.setVisibility(View.INVISIBLE);
                activity.infoText.setVisibility(View.VISIBLE);
                // City, district and spot lists have no message of their own, so messageId stays 0
                // and infoText keeps whatever text it already had.
                int messageId = 0;
                switch (activity.currentState.type) {
                    case FOLDER_COUNTRY:
                        messageId = R.string.no_location_info;
                        break;
                    case FOLDER_FOLDER:
                        messageId = R.string.no_folder_info;
                        break;
                    case FOLDER_PERSON:
                        messageId = R.string.no_person_info;
                        break;
                    case FOLDER_EVENT:
                        messageId = R.string.no_event_info;
                        break;
                }
                if (messageId > 0) {
                    activity.infoText.setText(messageId);
                }
            }
        }
    }

    /**
     * params[0] is a country id. The task first posts the country's title and image count, then
     * inserts that country's non-empty cities whose folderId is not 0.
     */
    public static class CityLoadTask extends BaseLoadTask {
        public static final int placeholder = 0;

        public CityLoadTask(FolderFragment activity, FolderListViewModel viewModel, int start,
                            int offset) {
            super(activity, viewModel, start, offset);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            int id = params[0];
            FolderFragment activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            MainService service = AppUtils.getMainService();
            CountryFolder country = service.getCountryById(id);
            // When the country is not found, the title is the literal text "null" and the count is
            // 0.
            String title = country != null ?
                    AppUtils.pickLocalizedLabel(AlbumApplication.instance, country) : "null";
            int size = country != null && country.items != null ?
                country.items.size() : 0;
            // Runs on the worker thread, so the title change is posted to the main looper and not
            // applied here.
            postTitleUpdate(activity, title, size);

            List<CityFolder> cites = service.getCitiesByCountry(id);
            // An empty city list still counts as success, so onPostExecute runs and shows the
            // empty state.
            if (cites.size() == 0) {
                return true;
            }
            for (CityFolder city : cites) {
                if (isCancelled()) {
                    return false;
                }
                if (AppUtils.isListEmpty(city.items)) {
                    continue;
                }
                FolderItem item = new FolderItem(city);
                // Cities whose folderId is 0 are skipped.
                if (city.folderId != 0) {
                    FolderListViewModel model = viewModelRef.get();
                    if (model == null) {
                        return false;
                    }
                    model.insertSorted(item, null);
                }
            }
            return true;
        }

        /**
         * After the base handling, if the long-press tip preference is true (true when the key is
         * missing), this measures the first visible cell on screen. It then posts a
         * DispatchRunnable with those bounds 1500 ms later.
         */
        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            AppSettings settings = AppSettings.getInstance();
            if (settings.preferences.getBoolean("showLongPressFolderTips", true)) {
                FolderFragment activity = activityRef.get();
                if (activity == null || activity.getActivity() == null) {
                    return;
                }
                int count = activity.imageList.getChildCount();
                // With no cells laid out there is nothing to point the tip at, so no runnable is
                // posted.
                if (count <= 0) {
                    return;
                }
                View firstItem = activity.imageList.getChildAt(0);
                Rect bounds = new Rect();
                // Fills bounds with the child's visible area in screen coordinates.
                firstItem.getGlobalVisibleRect(bounds);
                activity.mainHandler.handler.postDelayed(activity.mainHandler.enqueue(
                        new DispatchRunnable(activity, bounds, 11)), 1500);
            }
        }
    }

    /**
     * Inserts each non-empty country sorted. Countries without an icon also start a flag image
     * download. A country whose folderId is 0 is held back and appended last.
     */
    public static class CountryLoadTask extends BaseLoadTask {
        public CountryLoadTask(FolderFragment activity, FolderListViewModel viewModel, int start,
                               int offset) {
            super(activity, viewModel, start, offset);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            MainService service = AppUtils.getMainService();
            List<CountryFolder> list = service.countries;
            FolderItem defaultFolder = null;
            for (CountryFolder country : list) {
                if (isCancelled()) {
                    return false;
                }
                if (AppUtils.isListEmpty(country.items)) {
                    continue;
                }
                FolderItem item = new FolderItem(country);
                // Download the flag image when the item has no icon yet
                if (item.icon == null) {
                    // The local file is named from the flag directory, flagUrl and the ".flag"
                    // suffix. The download below saves to this path.
                    String flagFile = app.ads.AppUtils.appendTwo(
                            new StringBuilder().append(AlbumDatabase.AlbumPaths.nationalFlags),
                            country.flagUrl, ".flag");
                    // A download starts only when flagUrl is non-empty. The fragment, which may
                    // already be gone from the weak reference, is passed as the callback together
                    // with the country.
                    if (!TextUtils.isEmpty(country.flagUrl)) {
                        NetworkManager manager = NetworkManager.getInstance();
                        String url = app.ads.AppUtils.appendTwo(
                            AdUtils.newBuilder("http://www.flags-host.example/tagalbum/national_flags/"),
                            country.flagUrl, ".png");
                        manager.downloadFile(url, true, flagFile,
                            activityRef.get(), country);
                    }
                }
                // If several countries have folderId 0, only the last one seen is kept and
                // appended.
                if (country.folderId == 0) {
                    defaultFolder = item;
                } else {
                    FolderListViewModel model = viewModelRef.get();
                    if (model == null) {
                        return false;
                    }
                    model.insertSorted(item, null);
                }
            }
            // The default folder is appended after the sorted ones
            if (defaultFolder != null) {
                FolderListViewModel model = viewModelRef.get();
                if (model == null) {
                    return false;
                }
                // Example: with 5 sorted items already in the list, the default folder gets
                // position 5, is added at index 5, and notifyInserted(5, 1) reports it.
                defaultFolder.position = model.items.size();
                List<FolderItem> items = model.items;
                items.add(defaultFolder);
                model.notifyInserted(items.size() - 1, 1);
            }
            return null;
        }
    }

    /**
     * params[0] is a city id. The task posts the city's title and image count, then inserts its
     * non-empty districts whose folderId is not 0.
     */
    public static class DistrictLoadTask extends BaseLoadTask {
        public DistrictLoadTask(FolderFragment activity, FolderListViewModel viewModel, int start,
                                int offset) {
            super(activity, viewModel, start, offset);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            int id = params[0];
            FolderFragment activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            MainService service = AppUtils.getMainService();
            CityFolder city = service.getCityById(id);
            // When the city is not found, the title is "null" and the count is 0.
            String title = city != null ? AppUtils.pickLocalizedName(AlbumApplication.instance, city) : "null";
            int size = city != null && city.items != null ?
                city.items.size() : 0;
            postTitleUpdate(activity, title, size);

            List<LocationFolder> districts = service.getDistrictsByCity(id);
            // An empty district list returns true, so the empty state is shown.
            if (districts.size() == 0) {
                return true;
            }
            for (LocationFolder city2 : districts) {
                if (isCancelled()) {
                    return false;
                }
                if (AppUtils.isListEmpty(city2.items)) {
                    continue;
                }
                FolderItem item = new FolderItem(3, city2);
                if (city2.folderId != 0) {
                    FolderListViewModel model = viewModelRef.get();
                    if (model == null) {
                        return false;
                    }
                    model.insertSorted(item, null);
                }
            }
            return true;
        }
    }

    /**
     * params[0] is a district id. The task posts that location's title and image count, then
     * inserts its non-empty spots whose folderId is not 0.
     */
    public static class SpotLoadTask extends BaseLoadTask {
        public SpotLoadTask(FolderFragment activity, FolderListViewModel viewModel, int start,
                            int offset) {
            super(activity, viewModel, start, offset);
        }

        @Override
        public Boolean doInBackground(Integer... params) {
            int id = params[0];
            FolderFragment activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            MainService service = AppUtils.getMainService();
            LocationFolder spot = service.getLocationById(id, 3);
            // When the location is not found, the title is "null" and the count is 0.
            String title = spot != null ? AppUtils.pickLocalizedText(AlbumApplication.instance, spot) : "null";
            int size = spot != null && spot.items != null ?
                spot.items.size() : 0;
            postTitleUpdate(activity, title, size);
            List<LocationFolder> spots = service.getSpotsByDistrict(id);
            // An empty spot list returns true, so the empty state is shown.
            if (spots.size() == 0) {
                return true;
            }
            for (LocationFolder city2 : spots) {
                if (isCancelled()) {
                    return false;
                }
                if (AppUtils.isListEmpty(city2.items)) {
                    continue;
                }
                FolderItem item = new FolderItem(4, city2);
                if (city2.folderId != 0) {
                    FolderListViewModel model = viewModelRef.get();
                    if (model == null) {
                        return false;
                    }
                    model.insertSorted(item, null);
                }
            }
            return true;
        }
    }

    /**
     * Called from worker threads. It posts a TitleUpdater to the main looper, which needs
     * mainHandler to have been set in onCreateView.
     */
    public static void postTitleUpdate(final FolderFragment activity, final String title,
                                       final int size) {
        activity.mainHandler.handler.post(activity.mainHandler.enqueue(
            new TitleUpdater(activity, title, size)));
    }

    @Override
    public void onCheckChanged(View view, FolderItem item, boolean checked) {
    }

    /**
     * Chooses the action from currentState.type, not from item.type. Events, generic folders and
     * persons fall through to open their images. The location levels either drill down one level
     * (country to cities, city to districts, district to spots) or open the images when there is
     * no lower level.
     */
    @Override
    public void onItemClick(View view, FolderItem item) {
        Folder folder;
        switch (currentState.type) {
            case FOLDER_EVENT:
                folder = (EventFolder) item.data;
                break;
            case FOLDER_FOLDER:
                folder = (GenericFolder) item.data;
                break;
            case FOLDER_PERSON:
                folder = (PersonFolder) item.data;
                break;
            case FOLDER_COUNTRY:
                CountryFolder countryFolder = (CountryFolder) item.data;
                if (countryFolder == null) {
                    return;
                }
                // A country with a positive id drills into its cities, or shows a toast if it has
                // none. A country with folderId 0 opens its images directly.
                if (countryFolder.folderId > 0) {
                    List<CityFolder> cities = AppUtils.getMainService().getCitiesByCountry(countryFolder.folderId);
                    if (cities.size() == 0) {
                        Toast.makeText(getContext(), R.string.no_cities_in_country, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity instanceof MainActivity) {
                        MainActivity activity = (MainActivity) fragmentActivity;
                        activity.setTitle2(String.format(Locale.getDefault(), "%s(%d)", item.title, item.size));
                        Pair<Integer, Integer> offset = getSelectionRange();
                        // The country list is top level, so the pushed state has id 0 along with
                        // the current scroll, and going back reloads all countries at the same
                        // spot.
                        FolderState state = new FolderState(item.type, 0, offset.first, offset.second);
                        activity.backStack.push(state);
                    }
                    // The city list always opens at the top.
                    loadCities(countryFolder.folderId, 0, 0);
                    return;
                }
                openImages(item, countryFolder.items, 0);
                return;
            case FOLDER_DISTRICT:
                LocationFolder districtFolder = (LocationFolder) item.data;
                // A missing district, or one without a positive id, ignores the click.
                if (districtFolder == null || districtFolder.folderId <= 0) {
                    return;
                }
                List<LocationFolder> spots = AppUtils.getMainService().getSpotsByDistrict(districtFolder.folderId);
                if (spots.size() == 0) {
                    // A district with no spots opens its own images, with its parentId as the
                    // group for the back stack.
                    openImages(item, districtFolder.items, districtFolder.parentId);
                    return;
                }
                FragmentActivity districtActivity = getActivity();
                if (districtActivity instanceof MainActivity) {
                    MainActivity activity = (MainActivity) districtActivity;
                    activity.setTitle2(String.format(Locale.getDefault(), "%s(%d)", item.title, item.size));
                    Pair<Integer, Integer> offset = getSelectionRange();
                    // The pushed id is the district's parentId, so going back reloads the district
                    // list of the same city.
                    FolderState state = new FolderState(item.type, districtFolder.parentId, offset.first, offset.second);
                    activity.backStack.push(state);
                }
                loadSpots(districtFolder.folderId, 0, 0);
                return;
            case FOLDER_SPOT:
                LocationFolder spotFolder = (LocationFolder) item.data;
                openImages(item, spotFolder.items, spotFolder.parentId);
                return;
            case FOLDER_CITY:
                CityFolder cityFolder = (CityFolder) item.data;
                // A missing city, or one without a positive id, ignores the click.
                if (cityFolder == null || cityFolder.folderId <= 0) {
                    return;
                }
                List<LocationFolder> districts = AppUtils.getMainService().getDistrictsByCity(cityFolder.folderId);
                if (districts.size() == 0) {
                    if (!TextUtils.isEmpty(cityFolder.stateName)) {
                        AppSettings.getInstance().preferences
                            .getBoolean("showRetrieveLocationChineseNameTips", true);
                    }
                    // A city without districts opens its images, grouped under its parentId.
                    openImages(item, cityFolder.items, cityFolder.parentId);
                    return;
                }
                FragmentActivity cityActivity = getActivity();
                if (cityActivity instanceof MainActivity) {
                    MainActivity activity = (MainActivity) cityActivity;
                    activity.setTitle2(String.format(Locale.getDefault(), "%s(%d)", item.title, item.size));
                    Pair<Integer, Integer> offset = getSelectionRange();
                    // Pushes the parent country's id, so going back reloads that country's city
                    // list.
                    FolderState state = new FolderState(item.type, cityFolder.parentId, offset.first, offset.second);
                    activity.backStack.push(state);
                }
                loadDistricts(cityFolder.folderId, 0, 0);
                return;
            default:
                return;
        }
        // Reached only for events, generic folders and persons, which open their images with group
        // 0.
        openImages(item, folder.items, 0);
    }

    /**
     * Chooses by item.type. Countries, cities and districts open their images directly, skipping
     * the drill-down a click would do. Persons show an edit menu. Every other type behaves like a
     * click.
     */
    @Override
    public void onItemLongClick(View view, FolderItem item) {
        switch (item.type) {
            case FOLDER_COUNTRY:
                CountryFolder countryFolder = (CountryFolder) item.data;
                openImages(item, countryFolder.items, 0);
                break;
            case FOLDER_CITY:
                CityFolder cityFolder = (CityFolder) item.data;
                openImages(item, cityFolder.items, cityFolder.parentId);
                break;
            case FOLDER_DISTRICT:
                LocationFolder districtFolder = (LocationFolder) item.data;
                openImages(item, districtFolder.items, districtFolder.parentId);
                break;
            case FOLDER_PERSON:
                // The menu is anchored on the cell's cover view and centered, with icons forced
                // on.
                MyPopupMenu menu = new MyPopupMenu(requireContext(), view.findViewById(R.id.cover));

                menu.inflate(R.menu.edit_person);
                menu.setForceShowIcon(true);
                // The listener gets both this fragment and the long-pressed item.
                menu.setOnMenuItemClickListener(new ImageViewMenuListener(this, item));
                menu.setGravity(Gravity.CENTER);
                menu.show();
                break;
            default:
                onItemClick(view, item);
                break;
        }
    }

    /**
     * Shows a toast and stops when the folder has no images. Otherwise it pushes the current
     * list's state, with groupId and the scroll from getSelectionRange, and asks MainActivity to
     * show the images with a state naming the folder itself. Example: a city with parentId 7
     * clicked at scroll (4, -12) pushes (CITY, 7, 4, -12). Outside MainActivity it does nothing.
     */
    public final void openImages(FolderItem folder, List<MediaItem> images,
                                 int groupId) {
        if (AppUtils.isListEmpty(images)) {
            Toast.makeText(getContext(), R.string.no_images_in_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MainActivity) {
            MainActivity activity = (MainActivity) fragmentActivity;
            activity.setTitle2(String.format(Locale.getDefault(), "%s(%d)", folder.title, folder.size));
            Pair<Integer, Integer> offset = getSelectionRange();
            FolderState state =
                new FolderState(folder.type, groupId, offset.first, offset.second);
            activity.backStack.push(state);
            activity.showFolderImages(images, new FolderState(folder.type,
                folder.folderId, 0, 0));
        }
    }

    /**
     * Inner, not static, so that it reads the fragment's current imageBorder.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public ItemSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Pads every side equally, so two neighboring cells end up twice the border apart.
            outRect.set(imageBorder, imageBorder, imageBorder, imageBorder);
        }
    }

    /**
     * Holds what is needed to rebuild a list and its scroll: the folder type, the parent id for
     * location levels, and the first visible position with its pixel offset.
     */
    public static class FolderState {
        public FolderType type = FolderType.FOLDER_NONE;
        /**
         * The parent location whose children are listed. It is 0 for top-level lists.
         */
        public int id;
        /**
         * Together with offset, this is fed to scrollToPositionWithOffset when the state is loaded
         * again.
         */
        public int position;
        public int offset;
        public String label;

        public FolderState() {
        }

        public FolderState(FolderType type) {
            this.type = type;
        }

        public FolderState(FolderType type, int id, int position, int offset) {
            this.type = type;
            this.id = id;
            this.position = position;
            this.offset = offset;
        }

        @Override
        @NonNull
        public String toString() {
            return AdUtils.newBuilder("type=").append(type).append(",id=").append(id).
                append(",pos=").append(position).append(",offset=").append(offset).toString();
        }
    }

    /**
     * NetworkManager callback, which fires for the flag downloads started by CountryLoadTask. Only
     * a result with moved set and a non-null destination posts a DeferredAction to the main
     * looper. Any other result is ignored.
     */
    @Override
    public void onResult(boolean moved, Object folder, Object destination) {
        if (moved && destination != null) {
            mainHandler.handler.post(mainHandler.enqueue(
                    new DeferredAction(this, destination, 9)));
        }
    }
}
