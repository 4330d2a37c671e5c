/*
 * Shows story media items in a two-column staggered grid and keeps the host activity's scroll
 * button informed. onCreateView gets a fragment-scoped PhotoProvider. onViewCreated then wires the
 * adapter, border decoration, layout manager and a GalleryObserver on the provider's LiveData, and
 * restores any saved scroll position once. On every scroll, the listener passes content height,
 * visible extent, offset and top/bottom flags to the listener, cast to ScrollActivity. onDestroy
 * detaches the listener and decoration and winds down the adapter's handler, executor and media
 * player, while tapping an item opens StoryViewActivity for its media id.
 */
package album.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.folders.PhotoProvider;
import app.util.AppUtils;
import app.util.CancelableHandler;
import album.model.FolderType;
import album.model.MediaItem;
import gallery.StoryAdapter;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ScrollActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;

import java.util.Arrays;

public class StoryFragment extends BaseGalleryFragment implements StoryAdapter.StoryActionListener {
    public static final int INITIAL_OFFSET = 0;
    public StaggeredGridLayoutManager layoutManager;
    public RecyclerView imageList;
    public TextView infoText;

    public PhotoProvider viewModel;
    public StoryAdapter adapter;
    /**
     * Passed to the adapter only when onViewCreated builds it, so changing it later does not
     * affect an existing adapter.
     */
    public boolean selectable;
    /**
     * Read by getItemCount2 as per-column bottom edges in pixels, with the largest entry taken as
     * the content height.
     */
    public final int[] columnBottoms = new int[2];
    /**
     * Holds an adapter position and a pixel offset, the same shape getSelectionRange returns;
     * onViewCreated applies it once and then clears it.
     */
    public Pair<Integer, Integer> savedScrollPosition;

    public final RecyclerView.ItemDecoration borderDecoration = new BorderDecoration();
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Content height, from the column bottoms or the RecyclerView's scroll range when
            // those are all zero.
            int totalSize = getItemCount2();
            int itemViewHeight = imageList.computeVerticalScrollExtent();
            int offset;
            if (imageList.getChildCount() == 0) {
                offset = 0;
            } else {
                int[] positions = layoutManager.findFirstVisibleItemPositions(null);
                View firstVisibleView = layoutManager.findViewByPosition(positions[0]);
                if(firstVisibleView != null) {
                    final MediaItem item = (MediaItem) firstVisibleView.getTag();
                    if( item != null) {
                        // When the first visible view is tagged with a MediaItem, its sortIndex
                        // minus its on-screen Y is the offset; for example, sortIndex 1200 with
                        // the view at y = -150 gives 1350. Otherwise the RecyclerView's own scroll
                        // offset is used.
                        offset = item.sortIndex - (int) firstVisibleView.getY();
                    } else {
                        offset = imageList.computeVerticalScrollOffset();
                    }
                } else {
                    offset = imageList.computeVerticalScrollOffset();
                }
            }

            int[] positions = layoutManager.findLastCompletelyVisibleItemPositions(null);
            // atBottom holds when the last span's completely visible position is the adapter's
            // last index; atTop holds when the first span's completely visible position is 0.
            boolean atBottom = positions != null && positions.length > 0 && (positions[positions.length-1] == adapter.getItemCount()-1);
            positions = layoutManager.findFirstCompletelyVisibleItemPositions(null);
            boolean atTop = positions != null && positions.length > 0 && (positions[0] == 0);
            // The listener must be a ScrollActivity, or this cast throws ClassCastException on the
            // first scroll.
            if(listener != null) {
                ((ScrollActivity) listener).setAtTop(atTop);
                ScrollActivity activity = (ScrollActivity) listener;
                activity.atBottom = atBottom;

                activity.updateScrollButton(dx, dy, totalSize, itemViewHeight, offset);
            }
        }
    };
    /**
     * Inset in pixels applied to all four sides of every item, and to the edges of the fill
     * rectangles in BorderDecoration.
     */
    public final int borderWidth;
    /**
     * If set before onViewCreated, this receives the adapter's item callbacks instead of this
     * fragment.
     */
    public StoryAdapter.StoryActionListener listener2;

    public StoryFragment(boolean selectable) {
        // Read through the application instance, so it works in the constructor before the
        // fragment is attached to a context.
        borderWidth = AppUtils.getDimensionPixel(AlbumApplication.instance, R.dimen.image_border);
        this.selectable = selectable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the provider is shared across view recreations but not with
        // the activity.
        viewModel = new ViewModelProvider(this).get(PhotoProvider.class);
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoText = view.findViewById(R.id.info_text);
        imageList = view.findViewById(R.id.image_list);
        imageList.addOnScrollListener(scrollListener);

        adapter = new StoryAdapter(requireContext(), viewModel, selectable);
        // listener2 must be assigned before the view is created, because the adapter takes its
        // listener only here.
        adapter.listener = listener2 == null ? this : listener2;
        imageList.setAdapter(adapter);
        imageList.addItemDecoration(borderDecoration);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        imageList.setLayoutManager(layoutManager);

        // Observation is tied to the view lifecycle, so it stops when the view is destroyed even
        // if the fragment survives.
        viewModel.liveData.observe(getViewLifecycleOwner(), new GalleryObserver(this, 1));

        // Runs after the layout manager is attached; a position restored before that point would
        // be lost.
        if (savedScrollPosition != null) {
            layoutManager.scrollToPositionWithOffset(savedScrollPosition.first, savedScrollPosition.second);
            savedScrollPosition = null;
        }
    }


    @Override
    public void onDestroy() {
        Log.d("StoryFragment", "onDestroy");
        super.onDestroy();

        if(imageList != null) {
            imageList.removeOnScrollListener(scrollListener);
            imageList.removeItemDecoration(borderDecoration);
        }

        if(adapter != null) {
            // release the resources held by the adapter
            CancelableHandler loadHandler = adapter.mainHandler;

            // The task built from the adapter is posted through the handler's enqueue wrapper
            // rather than run inline, so it executes on the handler's thread, separately from the
            // shutdown steps below.
            loadHandler.handler.post(loadHandler.enqueue(new androidx.camera.core.impl.n_2(adapter, 2)));
            adapter.executor.shutdown();
            adapter.active = false;
            MediaPlayer mediaPlayer = adapter.mediaPlayer;
            if(mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Acts only when the paused state actually changes; on leaving edit mode the whole list
        // rebinds. Dereferencing adapter requires onViewCreated to have run.
        if(adapter.loadingPaused != editMode) {
            adapter.loadingPaused = editMode;
            if(!editMode) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public FolderType getDataSet() {
        return FolderType.FOLDER_STORY;
    }


    @Override
    public int getViewHeight() {
        return imageList.getHeight();
    }

    @Override
    public int getSpanCount() {
        return borderWidth;
    }

    @Override
    public Pair<Integer, Integer> getSelectionRange() {
        int[] firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPositions(null);
        // Uses the first span's first completely visible position, or 0 when none is reported; the
        // pixel offset comes from child 0, which may be a different item.
        int firstVisibleItem = (firstCompletelyVisibleItemPosition == null || firstCompletelyVisibleItemPosition.length <= 0) ? 0 : firstCompletelyVisibleItemPosition[0];
        View firstVisibleItemView = layoutManager.getChildAt(0);
        int y2 = (firstVisibleItemView == null) ? 0 : firstVisibleItemView.getTop();
        return new Pair<>(firstVisibleItem, y2);
    }

    @Override
    public int getItemCount2() {
        // Takes the largest column bottom, so {840, 910} gives 910; if no entry is above 0, falls
        // back to the RecyclerView's computed scroll range.
        int itemCount = 0;
        for(int columnBottom : columnBottoms) {
            if(columnBottom > itemCount) itemCount = columnBottom;
        }
        if(itemCount == 0) itemCount = imageList.computeVerticalScrollRange();
        return itemCount;
    }

    @Override
    public void setSize(int dx, int dy) {
        // Scrolls the grid by the given pixel deltas.
        imageList.scrollBy(dx, dy);
    }

    @Override
    public void refresh() {
        // Jumps straight to the first item without animation.
        imageList.scrollToPosition(0);
    }

    @Override
    public void onItemClick(View view, final MediaItem item) {
        Intent intent = new Intent(requireContext(), StoryViewActivity.class);
        intent.putExtra("imageId", item.mediaId);
        startActivity(intent);
    }

    @Override
    public void onItemChecked(View view, MediaItem item, boolean checked) {

    }

    @Override
    public void onItemLongClick(View view, MediaItem item) {
    }

    /**
     * Insets each item by borderWidth and, once the final item is on screen, paints the space
     * below each shorter column in that column's colour from AlbumDatabase.columnColors.
     */
    public class BorderDecoration extends RecyclerView.ItemDecoration {
        public final Paint[] columnPaints = new Paint[2];

        public BorderDecoration() {
            for(int i=0; i<columnPaints.length; i++) {
                columnPaints[i] = new Paint();
                columnPaints[i].setAntiAlias(true);
                // The loop reads one colour per column, so columnColors must have at least two
                // entries.
                columnPaints[i].setColor(AlbumDatabase.columnColors[i]);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(borderWidth, borderWidth, borderWidth, borderWidth);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Per-column bottoms for this draw pass, seeded with -1 so that the first child of a
            // column always replaces the value.
            final int[] columnBottoms = new int[2];

            Arrays.fill(columnBottoms, -1);

            int columnTallest = 0;
            final Rect rect = new Rect();
            boolean isLastItemVisible = false;
            for(int i=0; i<parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, rect);
                // The span index is 0 or 1 in this two-span layout and indexes the column arrays
                // directly.
                int position = ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex();
                if(rect.bottom > columnBottoms[position]) columnBottoms[position] = rect.bottom;
                if(rect.bottom > columnTallest) columnTallest = rect.bottom;
                // Compares the child's layout position with the last index of the current state to
                // detect that the end of the data is on screen.
                if(parent.getChildLayoutPosition(child) == state.getItemCount()-1) {
                    isLastItemVisible = true;
                }
            }

            // once the last item is shown, fill the space below the shorter column
            if(isLastItemVisible) {
                // Clamps the fill to the RecyclerView's bottom so it never extends past the
                // visible area.
                if(columnTallest > parent.getBottom()) {
                    columnTallest = parent.getBottom();
                }
                for(int i=0; i<2; i++) {
                    if(columnBottoms[i] < columnTallest) {
                        final Rect decoratedBoundsWithMargins = new Rect();
                        // Columns split the width in halves, inset by the border. For example,
                        // with width 1080 and border 4, column 0 spans x 4 to 536 and column 1
                        // spans x 544 to 1076; the rectangle runs from the column's bottom plus 4
                        // down to the tallest bottom minus 4.
                        decoratedBoundsWithMargins.left = parent.getWidth()*i/2 + borderWidth;
                        decoratedBoundsWithMargins.top = columnBottoms[i] + borderWidth;
                        decoratedBoundsWithMargins.right = parent.getWidth()*(i+1)/2 - borderWidth;
                        decoratedBoundsWithMargins.bottom = columnTallest - borderWidth;
                        c.drawRect(decoratedBoundsWithMargins, columnPaints[i]);
                    }
                }
            }
        }
    }
}
