/*
 * Shows the media library as a timeline of date groups in a single-column grid. reloadTimeline
 * clears the provider's group list, cancels a running load task and starts a day, month or year
 * task chosen from groupMode. That task walks the main service's images on a background thread and
 * publishes one MediaGroup at a time; onProgressUpdate appends each group to the provider on the
 * main thread. When loading finishes, any pendingScrollPosition is applied once and cleared.
 * Scroll events report top and bottom state to the hosting ScrollActivity, and setSize scrolls the
 * list and, in edit mode, shows the first visible group's date in a popup.
 */
package album.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.ScrollActivity;
import com.norvalin.tagalbum.ui.widget.CatchExceptionGridLayoutManage;

import gallery.TimelineAdapter;
import app.popup.DateIndicatorPopup;
import store.AgreementStatusStore;
import app.util.AppUtils;
import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.FolderType;
import album.model.MediaGroup;
import album.model.MediaItem;
import app.folders.TimelineProvider;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class TimelineFragment extends BaseGalleryFragment implements TimelineAdapter.TimelineListener {

    /**
     * Adapter position in first and pixel offset in second, the same shape getSelectionRange
     * returns; onPostExecute applies it once loading ends, then clears it.
     */
    public Pair<Integer, Integer> pendingScrollPosition;

    /**
     * Mapped through AgreementStatusStore.groupModeIndex, where index 1 means day, 2 month and 3
     * year; it is also copied into adapter.columnCount so a mode change can be detected.
     */
    public int groupMode = 1;

    @Override
    public int getSpanCount() {
        Context context = AlbumApplication.instance;
        return AppUtils.getDimensionPixel(context, R.dimen.image_border);
    }

    /**
     * Both references are weak, so a task still running cannot keep a destroyed fragment or
     * provider alive. Subclasses differ only in how they derive a group id from loadState.
     */
    public abstract static class TimelineLoadTask extends AsyncTask<Object, MediaGroup, Boolean> {
        public WeakReference<TimelineFragment> fragmentRef;
        public WeakReference<TimelineProvider> viewModelRef;

        public TimelineLoadTask(TimelineFragment fragment, TimelineProvider viewModel) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.viewModelRef = new WeakReference<>(viewModel);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onProgressUpdate(MediaGroup[] groups) {
            TimelineProvider viewModel = viewModelRef.get();
            // A cancelled task's groups still queued belong to the list that was cleared.
            if (viewModel == null || isCancelled()) {
                return;
            }
            MediaGroup group = groups[0];
            viewModel.groups.add(group);
            viewModel.notifyInserted(0, 1);
        }

        @Override
        public void onCancelled(Boolean p1) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(Boolean p1) {
            TimelineFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.pendingScrollPosition != null) {
                int scrollTo = fragment.pendingScrollPosition.first;
                int scrollOffset = fragment.pendingScrollPosition.second;
                GridLayoutManager layoutManager = (GridLayoutManager) fragment.recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(scrollTo, scrollOffset);
                fragment.pendingScrollPosition = null;
            }
        }

    }

    /**
     * Groups by loadState / 10000; a loadState of 12345678 gives group id 1234.
     */
    public static class TimelineYearTask extends TimelineFragment.TimelineLoadTask {

        public TimelineYearTask(TimelineFragment fragment, TimelineProvider viewModel) {
            super(fragment, viewModel);
        }

        @Override
        public Boolean doInBackground(Object[] p1) {
            MainService mainService = AppUtils.getMainService();
            int groupCount = 0;

            MediaGroup group = null;
            int groupId = 0;

            // Equal ids must be adjacent in the service's ordering: a group is emitted whenever
            // the id changes, so equal ids that are not adjacent would form separate groups.
            for (MediaItem image : mainService.getImages()) {
                // Images without a path are neither counted nor grouped.
                if (image.path == null) {
                    continue;
                }
                int imageGroupId = image.loadState / 10000;
                if ((group == null) || (imageGroupId != groupId)) {
                    if (group != null) {
                        group.count = groupCount;
                        publishProgress(group);
                    }
                    groupId = imageGroupId;
                    group = new MediaGroup();
                    group.groupId = groupId;
                    groupCount = 0;
                }
                groupCount++;
                // Only the first 30 images are kept for display, while count keeps the full total;
                // a group of 45 images holds 30 items with count 45.
                if (groupCount <= 30) {
                    group.items.add(image);
                }
            }
            // Flushes the final group; an empty library publishes nothing, leaving the cleared
            // list empty.
            if (group != null) {
                group.count = groupCount;
                publishProgress(group);
            }

            return true;
        }
    }

    /**
     * Groups by loadState / 100; a loadState of 12345678 gives group id 123456.
     */
    public static class TimelineMonthTask extends TimelineFragment.TimelineLoadTask {

        public TimelineMonthTask(TimelineFragment fragment, TimelineProvider viewModel) {
            super(fragment, viewModel);
        }

        @Override
        public Boolean doInBackground(Object[] p1) {
            MainService mainService = AppUtils.getMainService();
            int groupCount = 0;

            MediaGroup group = null;
            int groupId = 0;

            for (MediaItem image : mainService.getImages()) {
                if (image.path == null) {
                    continue;
                }
                int imageGroupId = image.loadState / 100;
                if ((group == null) || (imageGroupId != groupId)) {
                    if (group != null) {
                        group.count = groupCount;
                        publishProgress(group);
                    }
                    groupId = imageGroupId;
                    group = new MediaGroup();
                    group.groupId = groupId;
                    groupCount = 0;
                }
                groupCount++;
                if (groupCount <= 30) {
                    group.items.add(image);
                }
            }
            if (group != null) {
                group.count = groupCount;
                publishProgress(group);
            }

            return true;
        }
    }

    /**
     * Uses the whole loadState as the group id, so each distinct value becomes its own group, and
     * gives each group a location title.
     */
    public static class TimelineDayTask extends TimelineFragment.TimelineLoadTask {

        public TimelineDayTask(TimelineFragment fragment, TimelineProvider viewModel) {
            super(fragment, viewModel);
        }

        @Override
        public Boolean doInBackground(Object[] p1) {
            // The application context is used for string resources because the task holds no
            // strong reference to the fragment.
            Context context = AlbumApplication.instance;
            MainService mainService = AppUtils.getMainService();
            int groupCount = 0;

            MediaGroup group = null;
            int groupId = 0;

            for (MediaItem image : mainService.getImages()) {
                if (image.path == null) {
                    continue;
                }
                if ((group == null) || (image.loadState != groupId)) {
                    if (group != null) {
                        group.count = groupCount;
                        publishProgress(group);
                    }
                    groupId = image.loadState;
                    group = new MediaGroup();
                    group.groupId = groupId;
                    groupCount = 0;
                }
                groupCount++;
                if (groupCount <= 30) {
                    group.items.add(image);
                }
                // the first item with a location names the whole group
                if (group.title == null && image.cityId != 0) {
                    CountryFolder country = mainService.getCountryById(image.countryId);
                    CityFolder city = mainService.getCityById(image.cityId);
                    // Fills timeline_location_format with the country's localized label first and
                    // the city's localized name second.
                    String locationName = String.format(context.getString(R.string.timeline_location_format), AppUtils.pickLocalizedLabel(context, country), AppUtils.pickLocalizedName(context, city));
                    group.title = locationName;
                }
            }
            if (group != null) {
                group.count = groupCount;
                publishProgress(group);
            }

            return true;
        }
    }

    @Override
    public int getItemCount2() {
        if (recyclerView != null) {
            return recyclerView.computeVerticalScrollRange();
        }
        return 0;
    }

    @Override
    public void refresh() {
        // Only jumps back to the top; the loaded data is left untouched.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Created in onCreateView, which runs before onViewCreated builds the adapter on top of it.
     */
    public TimelineProvider viewModel;
    public TimelineAdapter adapter;
    /**
     * Stays null until onViewCreated, which is why several methods guard against it.
     */
    public RecyclerView recyclerView;
    public boolean viewCreated;

    /**
     * The adapter and layout manager must be assigned before reloadTimeline, which scrolls the
     * list and reads adapter.columnCount.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.image_list);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new TimelineAdapter(context, viewModel);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // One column, vertical and not reversed, so each timeline group takes a full row.
        RecyclerView.LayoutManager layoutManager = new CatchExceptionGridLayoutManage(context, 1, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        viewModel.liveData.observe(getViewLifecycleOwner(), new ObserverDispatcher(this, 2));

        viewCreated = true;
        reloadTimeline();

        dateIndicator = new DateIndicatorPopup(context, recyclerView);
    }


    /**
     * Derives atTop and atBottom from fully visible positions. With 10 items, a last fully visible
     * position of 9 gives atBottom true; with an empty adapter both sides are -1, so atBottom is
     * also true.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int offsetY = recyclerView.computeVerticalScrollRange();
            int actualHeight = recyclerView.computeVerticalScrollExtent();
            int scrollY = recyclerView.computeVerticalScrollOffset();

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int viewIndex = layoutManager.findLastCompletelyVisibleItemPosition();
            int lastItem = adapter.getItemCount() - 1;

            boolean atBottom = viewIndex == lastItem;
            boolean atTop = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            if (listener != null) {
                ((ScrollActivity) listener).setAtTop(atTop);
                ((ScrollActivity) listener).atBottom = atBottom;
                ((ScrollActivity) listener).updateScrollButton(dx, dy, offsetY, actualHeight, scrollY);
            }
        }
    };

    /**
     * Must run after onViewCreated, because it uses recyclerView and adapter without null checks.
     */
    public final void reloadTimeline() {
        recyclerView.scrollToPosition(0);
        // reset adapter data type
        if (adapter.columnCount != groupMode) {
            adapter.columnCount = groupMode;
            FolderType type;
            // An unknown index falls to TIMELINE_DAY for the adapter, while the task switch below
            // starts no task for it and leaves the list empty.
            switch (AgreementStatusStore.groupModeIndex(groupMode)) {
                case 1:
                default:
                    type = FolderType.TIMELINE_DAY;
                    break;
                case 2:
                    type = FolderType.TIMELINE_MONTH;
                    break;
                case 3:
                    type = FolderType.TIMELINE_YEAR;
                    break;
            }
            adapter.photoSource = type;
        }

        TimelineProvider viewModel = this.viewModel;
        // The list is cleared before the new task starts, so the task appends into an empty list.
        viewModel.groups.clear();
        viewModel.notifyChanged(-1, 0);


        if (loadTask != null) {
            // Only a running task is cancelled; cancel(true) also interrupts its thread, and the
            // isCancelled check in onProgressUpdate drops any groups it had already queued.
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
        }
        loadTask = null;

        switch (AgreementStatusStore.groupModeIndex(groupMode)) {
            case 1:
                loadTask = new TimelineDayTask(this, viewModel);
                break;
            case 2:
                loadTask = new TimelineMonthTask(this, viewModel);
                break;
            case 3:
                loadTask = new TimelineYearTask(this, viewModel);
                break;
            default:
                break;
        }

        if (loadTask != null) {
            // The parameter is ignored by every doInBackground. With the default serial executor,
            // the new task starts only after a cancelled predecessor's doInBackground returns.
            loadTask.execute((Object) null);
        }
    }

    @Override
    public FolderType getDataSet() {
        FolderType type;
        switch (AgreementStatusStore.groupModeIndex(groupMode)) {
            case 1:
                type = FolderType.TIMELINE_DAY;
                break;
            case 2:
                type = FolderType.TIMELINE_MONTH;
                break;
            case 3:
                type = FolderType.TIMELINE_YEAR;
                break;
            default:
                type = FolderType.FOLDER_NONE;
                break;
        }

        return type;
    }

    /**
     * Holds the latest load task, or null when the mode index matches no task.
     */
    public AsyncTask<Object, MediaGroup, Boolean> loadTask;
    public DateIndicatorPopup dateIndicator;

    @Override
    public void setSize(int dx, int dy) {
        recyclerView.scrollBy(dx, dy);
        if (editMode) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            // -1 means no item is fully visible, so there is no group whose date could be shown.
            if (index == -1) {
                return;
            }

            MediaGroup group = adapter.dataSource.getGroup(index);
            if (group == null) {
                return;
            }

            // Calendar.set changes only the date fields; the time of day stays at now, which the
            // date-only formats never show.
            Calendar calendar = Calendar.getInstance();
            // groupId holds yyyyMMdd, yyyyMM or yyyy depending on the mode
            String date;
            switch (AgreementStatusStore.groupModeIndex(groupMode)) {
                case 1:
                    // Splits yyyyMMdd: 12340506 gives year 1234 and remainder 506, which becomes
                    // month index 5 - 1 = 4 and day 6.
                    int year = group.groupId / 10000;
                    int day = group.groupId % 10000;
                    calendar.set(year, day / 100 - 1, day % 100);
                    date = DateFormat.format(getString(R.string.date_format_with_year), calendar.getTimeInMillis()).toString();
                    break;
                case 2:
                    year = group.groupId / 100;
                    int month = group.groupId % 100;
                    calendar.set(year, month - 1, 1);
                    date = DateFormat.format(getString(R.string.year_month_format), calendar.getTimeInMillis()).toString();
                    break;
                case 3:
                    year = group.groupId;
                    calendar.set(year, 0, 1);
                    date = DateFormat.format(getString(R.string.year_format), calendar.getTimeInMillis()).toString();
                    break;
                default:
                    date = "";
                    break;
            }

            dateIndicator.show(date, false, true);
        }
    }

    @Override
    public int getViewHeight() {
        return (recyclerView != null) ? recyclerView.getHeight() : 0;
    }

    @Override
    public Pair<Integer, Integer> getSelectionRange() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int scrollTo = 0;
        if (layoutManager instanceof GridLayoutManager) {
            scrollTo = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        int scrollY = 0;
        View firstView = layoutManager.getChildAt(0);
        if (firstView != null) {
            scrollY = firstView.getTop();
        }
        return new Pair<>(scrollTo, scrollY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoping the provider to this fragment keeps the loaded groups across configuration
        // changes. It must exist before onViewCreated builds the adapter.
        viewModel = new ViewModelProvider(this).get(TimelineProvider.class);
        View v = inflater.inflate(R.layout.main_fragment, container, false);
        return v;
    }

    @Override
    public void onDestroy() {
        Log.d("TimelineFragment", "onDestroy");
        super.onDestroy();

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
