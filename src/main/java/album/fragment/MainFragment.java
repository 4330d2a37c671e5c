/*
 * Shows a list of media items in a staggered multi-column grid backed by MainViewModel, with bulk
 * loading, selection and a long-press date highlight. onCreateView creates the view model, the
 * HighlightDecoration and the main-thread handler. onViewCreated then wires the RecyclerView,
 * adapter, observers and listeners, and loads any items that submitItems deferred. loadItems
 * cancels the running LoadItemsTask, clears the model and starts a new task, which sorts the batch
 * and inserts it off the main thread. Touch interception posts a delayed message carrying the
 * touched item, and handleMessage turns it into a highlighted date and a tooltip that the
 * decoration outlines.
 */
package album.fragment;

import app.ads.AdUtils;
import app.ads.BindRunnable;
import app.async.DataChangeObserver;
import app.async.DispatchingObserver;
import app.popup.DateIndicatorPopup;
import app.util.AppUtils;
import app.util.CancelableHandler;
import album.model.FolderType;
import album.model.MediaItem;
import gallery.FolderActionListener;
import gallery.StaggeredGalleryAdapter;
import album.fragment.FolderFragment.FolderState;
import store.AgreementStatusStore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.ScrollActivity;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own item-touch listener and as the callback of uiHandler, so long-press detection
 * and its delayed handling both live in this class.
 */
public class MainFragment extends BaseGalleryFragment implements View.OnClickListener, RecyclerView.OnItemTouchListener, Handler.Callback
{
    /**
     * Position that refresh and scrollToItem fall back to.
     */
    public static final int START_INDEX = 0;

    public RecyclerView recyclerView;
    public StaggeredGridLayoutManager layoutManager;
    public StaggeredGalleryAdapter adapter;
    public int lastIndex = -1;
    public int pendingIndex = -1;
    /**
     * Defaults to true. It gates the untagged overlay, the date border, touch interception and the
     * tooltip in setSize. setEditMode2 changes it and also resets layoutState.
     */
    public boolean editMode2 = true;
    /**
     * Recreated in each onCreateView, after the previous instance's settings listener has been
     * unregistered.
     */
    public HighlightDecoration decoration;
    public MainViewModel viewModel;
    /**
     * Set by the constructor, enableSelection and clearSelection. While it is false, isAllSelected
     * returns false, setAllSelected does nothing and the untagged overlay may be drawn.
     */
    public boolean selectionActive = false;

    /**
     * Items given to setItems. They are copied into the model's pinnedImages now if a view model
     * exists, and again on the next onCreateView.
     */
    public List<MediaItem> pendingItems;
    /**
     * Pixel size from R.dimen.image_border, set only by the argument constructor. It is used as
     * every item's inset on all four sides, and the decoration strokes are twice as wide.
     */
    public int borderWidth;

    /**
     * When true, the adapter is created with its third flag off even if selection is active.
     */
    public boolean animationsOff = false;

    /**
     * Latest load task. It is cancelled before a new one starts, so a superseded task stops at its
     * next isCancelled check.
     */
    public LoadItemsTask loadTask;

    /**
     * Main-looper handler that dispatches to handleMessage. It is created once and kept when the
     * view is recreated.
     */
    public CancelableHandler uiHandler;

    /**
     * ACTION_DOWN coordinates. ACTION_MOVE measures from them to cancel a pending long press.
     */
    public float touchStartX;
    public float touchStartY;

    public FolderActionListener imageSource;
    /**
     * Per-column running heights filled by layoutSpans. They must exist before getItemCount2
     * iterates them.
     */
    public int[] spanOffsets;
    /**
     * Item value applied through scrollToItem once the view exists; -1 means nothing is pending.
     */
    public int pendingScroll = -1;
    /**
     * Items submitted before the view was ready. They are loaded at the end of onViewCreated, and
     * loadItems clears the field when given a non-null list.
     */
    public List<MediaItem> deferredItems;
    /**
     * Created in onViewCreated. The touch, message and setSize paths use it, so they require the
     * view to have been created.
     */
    public DateIndicatorPopup tooltipHelper;
    /**
     * True from the end of onViewCreated until onDestroy. submitItems uses it to choose between
     * loading now and deferring.
     */
    public boolean viewReady;
    /**
     * Source of getDataSet and getFolderId. It is replaced with a fresh FolderState on every
     * edit-mode change.
     */
    public FolderState layoutState = new FolderState();
    /**
     * Together with selectionActive, makes onDestroy clear the adapter's selection.
     */
    public boolean keepSelection = true;

    /**
     * Sorts a batch and inserts it into the model in the background. It holds weak references, so
     * a task that outlives the fragment does not keep the view, model or adapter reachable.
     */
    public static class LoadItemsTask extends AsyncTask
    {
        public final WeakReference<MainViewModel> modelRef;
        public final WeakReference<RecyclerView> viewRef;
        public final WeakReference<StaggeredGalleryAdapter> adapterRef;

        public LoadItemsTask(RecyclerView view, MainViewModel model, StaggeredGalleryAdapter adapter)
        {
            viewRef = new WeakReference<>(view);
            modelRef = new WeakReference<>(model);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public Object doInBackground(Object[] objs)
        {
            // loadItems passes a single list wrapped in an array, so params[0] is the whole batch.
            List<MediaItem>[] params = (List<MediaItem>[]) objs;
            MainViewModel viewModel = modelRef.get();
            // If the model was collected the task returns FALSE; onPostExecute still runs and
            // scrolls if the view is alive.
            if (viewModel == null) return Boolean.FALSE;

            // Sorts a copy, so the caller's list handed to the adapter in loadItems is left as it
            // is.
            List<MediaItem> batch = new ArrayList<>(params[0]);
            Collections.sort(batch, new MediaItem.DateTakenComparator(true));
            int index = 0;

            // Cancellation is checked before insertion, so a cancelled task inserts nothing.
            // Index is 0, which puts the batch ahead of existing items.
            synchronized(viewModel.localImages)
            {
                if (isCancelled()) return Boolean.FALSE;
                viewModel.localImages.addAll(index, batch);
            }
            // Notification happens outside the lock, and index 0 of localImages is converted with
            // toListPosition before it is reported.
            viewModel.notifyInserted(viewModel.toListPosition(index), batch.size());

            // Walks the original, unsorted list. The hidden flag serves as the per-item selected
            // mark, as setAllSelected and isAllSelected show, so every marked item is added to the
            // adapter's selection.
            for (MediaItem item : params[0])
            {
                if (isCancelled()) return Boolean.FALSE;
                if (item == null) continue;
                if (!item.hidden) continue;

                StaggeredGalleryAdapter adapter = adapterRef.get();
                // A collected adapter skips the item with continue rather than returning, so the
                // loop still reaches its cancellation checks.
                if (adapter == null) continue;
                if (adapter.selectedItems != null)
                {
                    // Locks the selection list itself, the same monitor that other code touching
                    // this list must hold.
                    synchronized(adapter.selectedItems)
                    {
                        adapter.selectedItems.add(item);
                    }
                }
            }
            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Object obj)
        {
            Boolean result = (Boolean)obj;
            RecyclerView view = viewRef.get();
            if (view != null)
            {
                // The batch was inserted at index 0, so scrolling to position 0 brings its first
                // sorted item into view.
                view.scrollToPosition(0);
            }
        }
    }

    /**
     * Draws the item insets, outlines for untagged items, an outline around the highlighted date,
     * and a fill under the shorter columns. It registers itself under the "showUntaggedImages"
     * settings key, so unregister must be called before it is dropped, as onCreateView and
     * onDestroy do.
     */
    public class HighlightDecoration extends RecyclerView.ItemDecoration implements AppSettings.SettingsChangeListener
    {
        public final MainFragment fragment = MainFragment.this;
        public final Paint borderPaint = new Paint();
        public final Paint untaggedPaint = new Paint();

        /**
         * Date key compared with each item's getDateKey; 0 turns the date border off.
         */
        public int timeBucket = 0;
        public boolean showUntagged;
        /**
         * One paint per column, sized by the column count current when the decoration was built.
         */
        public Paint[] spanPaints;


        public HighlightDecoration(LiveData<Integer> liveData)
        {
            Context context = AlbumApplication.instance;

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(context.getResources().getColor(R.color.border_highlight));
            // The stroke is centred on the decorated bounds. With borderWidth 3 the stroke is 6: 3
            // px cover the item's inset inside the edge and 3 px fall outside.
            borderPaint.setStrokeWidth(borderWidth * 2);
            borderPaint.setAntiAlias(true);

            untaggedPaint.setStyle(Paint.Style.STROKE);
            untaggedPaint.setColor(context.getResources().getColor(R.color.untag_highlight));
            untaggedPaint.setStrokeWidth(borderWidth * 2);
            untaggedPaint.setAntiAlias(true);

            initPaints();

            // Initial value. onChanged rereads it whenever the setting changes, and the new value
            // shows on the next draw.
            showUntagged = AppSettings.getInstance().preferences.getBoolean("showUntaggedImages", false);

            liveData.observe(getViewLifecycleOwner(), new DispatchingObserver(this, 2));

            AppSettings settings = AppSettings.getInstance();
            // Locks the settings listener map and creates the list for this key on first
            // registration.
            synchronized(settings.listeners)
            {
                List<AppSettings.SettingsChangeListener> listeners = settings.listeners.get("showUntaggedImages");
                if (listeners != null)
                {
                    listeners.add(this);
                }
                else
                {
                    listeners = new ArrayList<>();
                    listeners.add(this);
                    settings.listeners.put("showUntaggedImages", listeners);
                }
            }
        }

        @Override
        public void onChanged()
        {
            showUntagged = AppSettings.getInstance().preferences.getBoolean("showUntaggedImages", false);
        }

        /**
         * Removes only this decoration from the key's list; an emptied list stays in the map.
         */
        public void unregister()
        {
            AppSettings settings = AppSettings.getInstance();
            synchronized(settings.listeners)
            {
                List<AppSettings.SettingsChangeListener> listeners = settings.listeners.get("showUntaggedImages");
                if (listeners != null)
                {
                    listeners.remove(this);
                }
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            // Equal insets on each side, so two neighbouring items are 2 × borderWidth apart.
            outRect.set(borderWidth, borderWidth, borderWidth, borderWidth);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            // Draws nothing while the model holds no more items than the pinned list, for example
            // when only the pinned items are present.
            if ((pendingItems != null) && (viewModel.getItemCount() <= pendingItems.size())) return;

            if (editMode2 && !selectionActive && showUntagged)
            {
                for (int i = 0, size = parent.getChildCount(); i < size; i++)
                {
                    View child = parent.getChildAt(i);
                    if (child == null) continue;

                    MediaItem item = (MediaItem) child.getTag();
                    if (item == null) continue;

                    // An item counts as untagged when its tag, person, face and label lists are
                    // all empty according to isListEmpty.
                    boolean untagged = (AppUtils.isListEmpty(item.tagIds) && AppUtils.isListEmpty(item.personIds) && AppUtils.isListEmpty(item.faces) && AppUtils.isListEmpty(item.labels));
                    if (untagged)
                    {
                        Rect bounds = new Rect();
                        parent.getDecoratedBoundsWithMargins(child, bounds);
                        c.drawRect(bounds, untaggedPaint);
                    }
                }
            }

            // date border
            if (editMode2 && (AlbumApplication.currentColumn > 1) && (timeBucket != 0))
            {
                // For each column these track the topmost and bottommost visible items of the
                // highlighted date; their rectangles become the outline's corners.
                int[] tops = null;
                Rect[] topRects = null;
                int[] bottoms = null;
                Rect[] bottomRects = null;
                Rect bounds = new Rect();
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    View child = parent.getChildAt(i);
                    if (child == null) continue;
                    MediaItem item = (MediaItem) child.getTag();
                    if (item == null) continue;
                    // dateTaken is multiplied by 1000 before getDateKey, and only items whose key
                    // equals timeBucket count.
                    if (AppUtils.getDateKey(item.dateTaken * 1000L) != timeBucket) continue;

                    // The arrays are allocated at the first matching item, so tops staying null
                    // means no visible item matched.
                    if (tops == null)
                    {
                        tops = new int[AlbumApplication.currentColumn];
                        // The MAX_VALUE and -1 start values make the first matching item in a
                        // column win both comparisons.
                        Arrays.fill(tops, Integer.MAX_VALUE);
                        bottoms = new int[AlbumApplication.currentColumn];
                        Arrays.fill(bottoms, -1);
                        topRects = new Rect[AlbumApplication.currentColumn];
                        bottomRects = new Rect[AlbumApplication.currentColumn];
                    }

                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();

                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // The span index from the layout params selects the column whose extremes are
                    // updated.
                    if (bounds.top < tops[params.getSpanIndex()])
                    {
                        tops[params.getSpanIndex()] = bounds.top;
                        topRects[params.getSpanIndex()] = new Rect(bounds);
                    }
                    if (bounds.bottom > bottoms[params.getSpanIndex()])
                    {
                        bottoms[params.getSpanIndex()] = bounds.bottom;
                        bottomRects[params.getSpanIndex()] = new Rect(bounds);
                    }
                }

                if (tops != null)
                {
                    // Builds flat x0,y0,x1,y1 segment lists for Canvas.drawLines, one group per
                    // outer pass. Each pass first runs left to right over the adjacent columns
                    // that still have a top rect, adding top edges plus a connecting step wherever
                    // heights differ. It then runs right to left adding bottom edges, and closes
                    // back to the start point when it reaches the run's first column.
                    List<List<Float>> lines = new ArrayList<>();
                    List<Float> line = null;
                    outer :
                    while (true)
                    {
                        boolean flag = false;
                        line = new ArrayList<>();
                        lines.add(line);
                        Point startPoint = new Point(-1, -1);
                        Point lastPoint = new Point(-1, -1);
                        // Trace for two columns, top rects [0,100,50] and [50,140,100]. Column 0
                        // gives edge (0,100)-(50,100) with start (0,100). Column 1 gives step
                        // (50,100)-(50,140), then edge (50,140)-(100,140), leaving lastPoint at
                        // (100,140).
                        for (int i = 0; i < AlbumApplication.currentColumn; i++)
                        {
                            if (topRects[i] != null)
                            {
                                if (lastPoint.x != -1)
                                {
                                    if ((lastPoint.x != topRects[i].left) || (lastPoint.y != topRects[i].top))
                                    {
                                        // connecting line
                                        line.add((float) lastPoint.x);
                                        line.add((float) lastPoint.y);
                                        line.add((float) topRects[i].left);
                                        line.add((float) topRects[i].top);
                                    }
                                }

                                // top edge
                                line.add((float) topRects[i].left);
                                line.add((float) topRects[i].top);
                                line.add((float) topRects[i].right);
                                line.add((float) topRects[i].top);

                                if (startPoint.x == -1)
                                {
                                    startPoint.set(topRects[i].left, topRects[i].top);
                                }
                                lastPoint.set(topRects[i].right, topRects[i].top);
                                topRects[i] = null;
                                flag = true;
                            }
                            else if (startPoint.x != -1)
                            {
                                // A column with no top rect after a run has started ends this
                                // outline; columns further right are picked up by a later pass.
                                break;
                            }
                        }

                        for (int i = AlbumApplication.currentColumn - 1; i >= 0; i--)
                        {
                            if (bottomRects[i] != null)
                            {
                                // Only columns whose right edge lies at or left of the current
                                // point belong to this outline. The right-to-left walk keeps that
                                // point moving left.
                                if (bottomRects[i].right <= lastPoint.x)
                                {
                                    if (lastPoint.x != -1)
                                    {
                                        if ((lastPoint.x != bottomRects[i].right) || (lastPoint.y != bottomRects[i].bottom))
                                        {
                                            // connecting line
                                            line.add((float) lastPoint.x);
                                            line.add((float) lastPoint.y);
                                            line.add((float) bottomRects[i].right);
                                            line.add((float) bottomRects[i].bottom);
                                        }
                                    }

                                    // bottom edge
                                    line.add((float) bottomRects[i].right);
                                    line.add((float) bottomRects[i].bottom);
                                    line.add((float) bottomRects[i].left);
                                    line.add((float) bottomRects[i].bottom);
                                    lastPoint.set(bottomRects[i].left, bottomRects[i].bottom);

                                    // Continuing the trace, column 1's bottom edge ends at x 50,
                                    // which is not the start x 0, so that rect is cleared. Column
                                    // 0's bottom edge ends at x 0, the start x, so the outline
                                    // closes to (0,100) and a new pass begins.
                                    if (bottomRects[i].left == startPoint.x)
                                    {
                                        // close the outline back to the start point
                                        line.add((float) bottomRects[i].left);
                                        line.add((float) bottomRects[i].bottom);
                                        line.add((float) startPoint.x);
                                        line.add((float) startPoint.y);
                                        continue outer;
                                    }
                                    else
                                    {
                                        bottomRects[i] = null;
                                        flag = true;
                                    }
                                }
                            }
                        }
                        // A pass that added nothing ends the loop; its empty group makes drawLines
                        // draw nothing.
                        if (!flag) break;
                    }

                    for (List<Float> group : lines)
                    {
                        float[] value = new float[group.size()];
                        for (int i = 0; i < group.size(); i++)
                        {
                            value[i] = group.get(i);
                        }
                        c.drawLines(value, borderPaint);
                    }
                }
            }

            // Once the last adapter item is laid out, fills the space below each shorter column
            // down to the lowest bottom, capped at the parent's bottom. The fill is inset by
            // borderWidth. For example, with width 1080, 3 columns and border 4, column 1 spans x
            // 364 to 716.
            if (AlbumApplication.currentColumn > 1)
            {
                // draw background
                int[] bottoms = new int[AlbumApplication.currentColumn];     // lowest position of each column
                Arrays.fill(bottoms, -1);
                Rect bounds = new Rect();
                int lowestPos = 0;
                boolean isLoaded = false;   // last item is laid out
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
                    if (bounds.bottom > bottoms[params.getSpanIndex()]) bottoms[params.getSpanIndex()] = bounds.bottom;

                    if (bounds.bottom > lowestPos) lowestPos = bounds.bottom;
                    // Marks the grid as fully laid out when any visible child sits at the final
                    // adapter position.
                    if (parent.getChildLayoutPosition(child) == state.getItemCount() - 1) isLoaded = true;
                }
                if (isLoaded)
                {
                    if (lowestPos > parent.getBottom()) lowestPos = parent.getBottom();
                    for (int i = 0; i < AlbumApplication.currentColumn; i++)
                    {
                        if (bottoms[i] < lowestPos)
                        {
                            Rect rect = new Rect();
                            rect.left = (parent.getWidth() * i / AlbumApplication.currentColumn) + borderWidth;
                            rect.top = bottoms[i] + borderWidth;
                            rect.right = parent.getWidth() * (i + 1) / AlbumApplication.currentColumn - borderWidth;
                            rect.bottom = lowestPos - borderWidth;
                            c.drawRect(rect, spanPaints[i]);
                        }
                    }
                }
            }
        }

        /**
         * Gives column i the color AlbumDatabase.colors[i], so that array must have at least as
         * many entries as there are columns.
         */
        public final void initPaints()
        {
            spanPaints = new Paint[AlbumApplication.currentColumn];
            for (int i = 0; i < spanPaints.length; i++)
            {
                spanPaints[i] = new Paint();
                spanPaints[i].setAntiAlias(true);
                spanPaints[i].setColor(AlbumDatabase.colors[i]);
            }
        }

        /**
         * Everything is drawn in onDrawOver, above the item views.
         */
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
        }

   }

    /**
     * Removes the touch and scroll listeners and the decoration, and unregisters its settings
     * listener. It then posts a final runnable on the adapter's handler, shuts the adapter's
     * executor down and marks the adapter inactive. Finally it clears viewReady so later
     * submitItems calls are deferred.
     */
    @Override
    public void onDestroy()
    {
        Log.d("DefaultFragment", "onDestroy");

        super.onDestroy();

        if (recyclerView != null)
        {
            recyclerView.removeOnItemTouchListener(this);
            recyclerView.removeOnScrollListener(scrollListener);

            recyclerView.removeItemDecoration(decoration);
            // Without this, the settings listener map would keep the decoration, and through its
            // fragment field this fragment, reachable.
            decoration.unregister();
        }

        if (adapter != null)
        {
            if (selectionActive && keepSelection)
            {
                adapter.clearSelection();
            }
            CancelableHandler adapterHandler = adapter.mainHandler;
            // post only enqueues the runnable, so it runs after the executor shutdown call below.
            adapterHandler.handler.post(adapterHandler.enqueue(new androidx.camera.core.impl.n_2(adapter, 2)));
            adapter.executor.shutdown();
            adapter.active = false;
        }


        viewReady = false;
    }

    /**
     * adapter.selectedItems stays null until enableSelection or other code creates it.
     */
    public int getSelectedCount()
    {
        return adapter.selectedItems.size();
    }

    /**
     * Leaves borderWidth at 0, imageSource null and editMode2 true.
     */
    public MainFragment()
    {
    }

    public MainFragment(boolean editMode, boolean selectionActive, FolderActionListener imageSource, Callback listener)
    {
        super(listener);
        this.editMode2 = editMode;
        this.selectionActive = selectionActive;
        this.imageSource = imageSource;
        borderWidth = AppUtils.getDimensionPixel(AlbumApplication.instance, R.dimen.image_border);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        Log.d("DefaultFragment", "onCreateView");

        // ViewModelProvider uses the factory only when no MainViewModel exists yet for this
        // fragment, so a recreated view gets the same model.
        MainViewModel.ModeViewModelFactory factory = new MainViewModel.ModeViewModelFactory(editMode2);
        viewModel = new ViewModelProvider(this, factory).get(MainViewModel.class);

        // Replaces pinnedImages with pendingItems, which setItems may have stored before the model
        // existed.
        if (pendingItems != null)
        {
            viewModel.pinnedImages.clear();
            viewModel.pinnedImages.addAll(pendingItems);
            viewModel.notifyChanged(0, viewModel.pinnedImages.size());
        }

        // onCreateView runs again when the view is recreated, so the old decoration's settings
        // registration is removed before it is replaced.
        if (decoration != null) decoration.unregister();
        decoration = new HighlightDecoration(viewModel.highlightDateLiveData);

        if (uiHandler == null) uiHandler = new CancelableHandler(Looper.getMainLooper(), this);

        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    /**
     * Sets the base class's editMode, which is separate from editMode2. The adapter's thumbnail
     * flag mirrors it, and all items are rebound when thumbnail loading is turned back on.
     */
    @Override
    public void setEditMode(boolean editModeH)
    {
        editMode = editModeH;

        if (adapter.thumbnailLoadDisabled != editModeH)
        {
            adapter.thumbnailLoadDisabled = editModeH;
            if (!editModeH)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
    {
        // Long-press date highlighting only works in edit mode with more than one column.
        if ((!editMode2) || (AlbumApplication.currentColumn == 1)) return false;

        switch(e.getAction())
        {
        case MotionEvent.ACTION_MOVE:
        {
            float moveX = e.getX();
            float moveY = e.getY();
            float deltaX = moveX - touchStartX;
            float deltaY = moveY - touchStartY;
            float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // A move of more than 10 px cancels the pending long press. A move of (6, 8) gives
            // exactly 10 and keeps it.
            if (distance > 10)
            {
                uiHandler.handler.removeMessages(7);
            }
            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        {
        	// Read before the highlight is reset, so an ACTION_UP can tell whether a highlight was
        	// showing; the LiveData must hold a value here.
        	int lastDate = viewModel.highlightDateLiveData.getValue();
        	uiHandler.handler.removeMessages(7);
        	viewModel.setHighlightDate(0);
        	PopupWindow popup = tooltipHelper.popup;
        	if (popup != null)
        	{
        	    popup.dismiss();
        	}

            // An ACTION_UP that ends a visible highlight is intercepted, so the tap does not reach
            // the item underneath.
            if ((e.getAction() == MotionEvent.ACTION_UP) && (lastDate != 0))
            {
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_DOWN:
        {
            touchStartX = e.getX();
            touchStartY = e.getY();
            for (int i = 0; i < rv.getChildCount(); i++)
            {
                View target = rv.getChildAt(i);
                // Hit-tests against each child's bounds in RecyclerView coordinates and schedules
                // the long press for the first match, 400 ms later.
                if ((touchStartX >= target.getLeft()) && touchStartX <= target.getRight() && touchStartY >= target.getTop() && touchStartY <= target.getBottom())
                {
                    uiHandler.handler.removeMessages(7);
                    Message msg = uiHandler.obtainMessageWithObject(7, target.getTag());
                    uiHandler.sendMessageDelayed(msg, 400L);
                    break;
                }
            }
            break;
        }
        }

        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean arg0)
    {

    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
    {
        Log.d("DefaultFragment", "onTouchEvent: " + e);
    }

    /**
     * Stores the list and, if the model exists, appends it to pinnedImages without clearing.
     * onCreateView clears pinnedImages before copying.
     */
    public void setItems(List<MediaItem> items)
    {
        this.pendingItems = items;
        if (viewModel != null)
        {
            viewModel.pinnedImages.addAll(pendingItems);
            viewModel.notifyChanged(0, viewModel.pinnedImages.size());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        Log.d("DefaultFragment", "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.image_list);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        // The column count is taken from AlbumApplication.currentColumn when the view is created.
        layoutManager = new SpanLayoutManager(AlbumApplication.currentColumn, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new StaggeredGalleryAdapter(viewModel, editMode2, selectionActive && !animationsOff, selectionActive, imageSource);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
        // With no item animator, the inserts from LoadItemsTask appear without animation.
        recyclerView.setItemAnimator(null);

        viewModel.imagesLiveData.observe(getViewLifecycleOwner(), new DispatchingObserver(this, 1));
        viewModel.liveData.observe(getViewLifecycleOwner(), new DataChangeObserver(this, 1));

        // observe column count changes for the current scene
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        GalleryObserver columnObserver = new GalleryObserver(this, 0);
        // The column LiveData is looked up for the current scene; if there is none, column changes
        // are not observed.
        LiveData<Integer> columnData = AlbumApplication.columnLiveData.get(AlbumApplication.scene);
        if (columnData != null)
        {
            columnData.observe(viewLifecycleOwner, columnObserver);
        }

        if (pendingScroll != -1)
        {
            scrollToItem(pendingScroll);
            pendingScroll = -1;
        }

        // Created before viewReady is set and before deferred items load, so the touch and message
        // paths find it.
        tooltipHelper = new DateIndicatorPopup(requireContext(), recyclerView);

        AppUtils.getMainService().delayBeforeScan = false;
        viewReady = true;
        if (deferredItems != null)
        {
            loadItems(deferredItems);
        }
    }

    /**
     * Reports the scroll position and whether the list is at its top or bottom to the hosting activity.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy)
        {
            super.onScrolled(view, dx, dy);

            // getItemCount2 reads spanOffsets, so layoutSpans must already have run.
            int height = getItemCount2();
            int viewHeight = recyclerView.computeVerticalScrollExtent();

            int scrollY;
            if (recyclerView.getChildCount() == 0)
            {
                scrollY = 0;
            }
            else
            {
                int[] positions = layoutManager.findFirstVisibleItemPositions(null);
                View v = layoutManager.findViewByPosition(positions[0]);
                if (v != null)
                {
                    MediaItem item = (MediaItem) v.getTag();
                    if (item != null)
                    {
                        scrollY = item.sortIndex - (int) v.getY();
                    }
                    else
                    {
                        scrollY = recyclerView.computeVerticalScrollOffset();
                    }
                }
                else
                {
                    scrollY = recyclerView.computeVerticalScrollOffset();
                }
            }

            int[] maxSpanItems = layoutManager.findLastCompletelyVisibleItemPositions(null);
            boolean atBottom = false;
            if (maxSpanItems != null)
            {
                for (int pos : maxSpanItems)
                {
                    // The list counts as at the bottom when any column's last completely visible
                    // position is the final adapter item.
                    if (pos == adapter.getItemCount() - 1) atBottom = true;
                }
            }

            int[] minItems = layoutManager.findFirstCompletelyVisibleItemPositions(null);
            // At the top when the first column's first completely visible position is 0.
            boolean atTop = (minItems != null) && (minItems.length > 0) && (minItems[0] == 0);

            if (listener != null)
            {
                ((ScrollActivity) listener).setAtTop(atTop);
                ((ScrollActivity) listener).atBottom = atBottom;
                ((ScrollActivity) listener).updateScrollButton(dx, dy, height, viewHeight, scrollY);
            }
        }
    };

    @Override
    public FolderType getDataSet()
    {
        return layoutState.type;
    }

    @Override
    public int getFolderId()

    {
        return layoutState.id;
    }

    @Override
    public int getSpanCount()
    {
        return borderWidth;
    }

    /**
     * Returns the tallest column height from layoutSpans; offsets {1200, 1500, 900} give 1500. All
     * zeros fall back to computeVerticalScrollRange.
     */
    @Override
    public int getItemCount2()
    {
        int max = 0;
        for (int offset : spanOffsets)
        {
            if (offset > max) max = offset;
        }

        return max == 0 ? recyclerView.computeVerticalScrollRange() : max;
    }

    @Override
    public void refresh()
    {
        recyclerView.scrollToPosition(START_INDEX);
    }

    /**
     * Binds through the application's service holder with a callback that holds this fragment and
     * the selected ids.
     */
    public void bindService(List<Integer> selectedIds)
    {
        AlbumApplication app = AlbumApplication.instance;
        ServiceResultCallback callback = new ServiceResultCallback(this, selectedIds, 0);
        MainService service = app.mainServiceHolder.bind(app, callback, true);
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public boolean handleMessage(@NonNull Message msg)
    {
        // msg.what is first passed through an array lookup and AgreementStatusStore.getCode. The
        // branch below reads msg.obj as the touched MediaItem, sets the highlight from its
        // loadState and shows its date in the tooltip.
        switch(AgreementStatusStore.getCode(AdUtils.getArrayOfTwentyThree()[msg.what]))
        {
        case 7:
        {
            if (msg.obj != null)
            {
                MediaItem item = (MediaItem) msg.obj;

                viewModel.setHighlightDate(item.loadState);

                tooltipHelper.show(AppUtils.formatTimestamp(item.dateTaken, requireContext()), true, false);
            }

            return true;

        }
        }

        return false;
    }

    @Override
    public int getViewHeight()
    {
        return recyclerView.getHeight();
    }

    public static class SpanLayoutManager extends StaggeredGridLayoutManager
    {
        public SpanLayoutManager(int spanCount, int orientation)
        {
            super(spanCount, orientation);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state)
        {
            super.onLayoutCompleted(state);
        }
    }

    /**
     * Scrolls by the given amounts. In both edit modes it then shows the date of the first
     * completely visible item in the first column.
     */
    @Override
    public void setSize(int x, int y)
    {
    	recyclerView.scrollBy(x, y);

    	if (editMode2 && editMode)
    	{
	    	int[] positions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
	    	if ((positions != null) && (positions[0] != -1))
	    	{
	    		View v = layoutManager.findViewByPosition(positions[0]);
	    		if (v != null)
	    		{
        			MediaItem item= (MediaItem) v.getTag();
        			if (item != null)
        			{
        				tooltipHelper.show(AppUtils.formatTimestamp(item.dateTaken, requireContext()), false, true);
        			}
	            }
	    	}
    	}
    }

    @Override
    public Pair<Integer, Integer> getSelectionRange()
    {
        // Returns the first column's first completely visible position and the top of the first
        // child view, with 0 for either when missing.
        int[] positions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
        int pos = (positions != null) && (positions.length > 0) ? positions[0] : 0;
        View v = layoutManager.getChildAt(0);
        int offset = v != null ? v.getTop() : 0;
        return new Pair<>(pos, offset);
    }

    /**
     * Posts a scroll to the first item whose load state is not above the given value,
     * or scrolls to the top if there is none.
     * @param index the value to compare with
     */
    public final void scrollToItem(int index)
    {
        // -1 is the "nothing pending" value used by pendingScroll.
        if (index == -1) return;

        for (int i = 0; i < viewModel.getItemCount(); i++)
        {
            MediaItem item = viewModel.getImage(i);
            if (item.loadState <= index)
            {
                // The scroll runs later on the main looper through a posted BindRunnable, not
                // inside this loop.
                uiHandler.handler.post(uiHandler.enqueue(new BindRunnable(this, item, 7)));
                return;
            }
        }

        recyclerView.scrollToPosition(START_INDEX);
    }

    public void setEditMode2(boolean editModeH)
    {
        // Unchanged values return early. Otherwise the mode is pushed to the model and the
        // adapter, the adapter data is reset from imagesLiveData when turning the mode on, the
        // selection is refreshed and layoutState is reset.
        if (editMode2 == editModeH) return;
        this.editMode2 = editModeH;

        if (viewModel != null)
        {
            viewModel.setServiceMode(editMode2);
        }

        if (adapter != null)
        {
            adapter.showTitle = editMode2;

            if (editModeH)
            {
                adapter.setData(adapter.viewModel.imagesLiveData.getValue(), true);
            }

            adapter.refreshSelection();
        }

        layoutState = new FolderState();

    }

    /**
     * The hidden flag is the per-item selected mark. An empty model with selection active returns
     * true.
     */
    public boolean isAllSelected()
    {
        if (!selectionActive) return false;
        for (int i = 0; i < viewModel.getItemCount(); i++)
        {
           MediaItem item = viewModel.getImage(i);
           if (!item.hidden) return false;
        }

        return  true;
    }

    /**
     * Marks or unmarks every item, then refreshes the selection and rebinds all items; nothing
     * happens unless selection is active.
     */
    public void setAllSelected(boolean selectAll)
    {
        if (!selectionActive)
        {
            return;
        }
        for (int i = 0; i < viewModel.getItemCount(); i++)
        {
            viewModel.getImage(i).hidden = selectAll;
        }

        adapter.refreshSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads now or defers until onViewCreated. Either way editMode2 is switched off afterwards.
     */
    public void submitItems(List<MediaItem> result)
    {
        if (viewReady)
        {
            loadItems(result);
        }
        else
        {
            deferredItems = result;
        }
        setEditMode2(false);
    }

    /**
     * Cancelling first matters: the old task checks isCancelled under the localImages lock, so it
     * cannot insert into the model after it has been cleared here. A null list only clears the
     * model and adapter, and deferredItems is kept.
     */
    public final void loadItems(List<MediaItem> items)
    {
        if (loadTask != null) loadTask.cancel(true);
        viewModel.clearImages(false);
        adapter.setData(items, false);

        if (items != null)
        {
            loadTask = new LoadItemsTask(recyclerView, viewModel, adapter);
            // The list is the single array element that doInBackground reads as params[0].
            loadTask.execute(new List[]{items});
            deferredItems = null;
        }
    }

    /**
     * Creates selectedItems on first use, so LoadItemsTask and getSelectedCount have a list to
     * work with.
     */
    public void enableSelection()
    {
        selectionActive = true;
        adapter.selectable = true;
        if (adapter.selectedItems == null)
        {
            adapter.selectedItems = new ArrayList<>();
        }

        adapter.notifyDataSetChanged();
    }

    public void clearSelection()
    {
        selectionActive = false;
        adapter.selectable = false;

        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Greedy column packing: each item goes to the column with the smallest running height, and
     * its sortIndex records its top offset. With two columns and heights 300, 200 and 250, item 0
     * goes to column 0, item 1 to column 1 at 0, and item 2 to column 1 at 200. Ties go to the
     * lowest column because the comparison is strict.
     */
    public final void layoutSpans()
    {
        int spanCount = layoutManager.getSpanCount();
        spanOffsets = new int[spanCount];
        // The column width is the screen width divided by the span count, and item heights are
        // scaled against it.
        int width = AppUtils.screenSize[0] / spanCount;
        int lastIndex = 0;
        for (int i = 0; i < viewModel.getItemCount(); i++)
        {
            MediaItem item = viewModel.getImage(i);
            if (item == null) continue;
            item.sortIndex = spanOffsets[lastIndex];
            spanOffsets[lastIndex] += AppUtils.scaleDimension(item.orientation, item.duration, width, item.path == null);
            int preOffset = Integer.MAX_VALUE;
            for (int j = 0; j < spanOffsets.length; j++)
            {
                if (spanOffsets[j] < preOffset)
                {
                    preOffset = spanOffsets[j];
                    lastIndex = j;
                }
            }
        }
    }

}
