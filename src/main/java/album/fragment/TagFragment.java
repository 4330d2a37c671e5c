/*
 * Presents the user's tags three ways: a recent group and a frequent group, each in a
 * FlexboxLayout capped at 20 tags, and a full list in a RecyclerView with a FlexboxLayoutManager.
 * onCreateView reads the tag margins, and onViewCreated fills the groups and the list from the
 * main service's tag list, or hides the tag area when that list is empty. Every tag widget routes
 * clicks to onClick. onClick shows a toast for a tag without items; otherwise, in MainActivity, it
 * saves the current scroll state on the back stack and opens the tag's images. The scroll listener
 * reports the full list's scroll metrics to the host activity.
 */
package album.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ScrollActivity;
import com.norvalin.tagalbum.ui.widget.TagWidget;

import app.util.AppUtils;
import album.model.Folder;
import album.model.FolderType;
import album.model.PlainFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TagFragment extends BaseGalleryFragment implements View.OnClickListener {
    public static final int UNSET_POSITION = 0;

    public RecyclerView allTagList;
    public FlexboxLayout recentTagList;
    public FlexboxLayout frequentTagList;
    public int tagMarginHorizontal;
    public int tagMarginVertical;
    /**
     * Backing list for TagAdapter; onViewCreated first replaces it with a copy to sort, then with
     * the service's own list.
     */
    public List<PlainFolder> tags = new ArrayList<>();

    /**
     * Only the first value, an adapter position, is applied; onViewCreated uses it once after the
     * adapter is set and then clears it.
     */
    public Pair<Integer, Integer> pendingScrollPosition;
    public final TagAdapter tagAdapter = new TagAdapter();

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // All three metrics come from the RecyclerView's own scroll computations in pixels.
            int totalSize = allTagList.computeVerticalScrollRange();
            int itemViewHeight = allTagList.computeVerticalScrollExtent();
            int offset = allTagList.computeVerticalScrollOffset();

            boolean atTop, atBottom;
            FlexboxLayoutManager fblm = (FlexboxLayoutManager)allTagList.getLayoutManager();
            int lastVisibleItem = fblm.findLastCompletelyVisibleItemPosition();
            // atBottom and atTop compare the completely visible positions with the ends of the
            // adapter.
            atBottom = lastVisibleItem == tagAdapter.getItemCount() - 1;

            int firstVisibleItem = fblm.findFirstCompletelyVisibleItemPosition();

            atTop = firstVisibleItem == 0;

            // The listener must be a ScrollActivity, or these casts throw ClassCastException.
            if(listener != null) {
                ((ScrollActivity) listener).setAtTop(atTop);
                ((ScrollActivity) listener).atBottom = atBottom;

                ((ScrollActivity) listener).updateScrollButton(dx, dy, totalSize, itemViewHeight, offset);
            }
        }
    };

    @Override
    public int getSpanCount() {
        return AppUtils.getDimensionPixel(AlbumApplication.instance, R.dimen.tag_fragment_margin);
    }

    @Override
    public void onClick(View v) {
        PlainFolder tag = (PlainFolder) v.getTag();
        // A widget without a folder, or a tag with no items, gets a toast; in the null case the
        // literal "null" fills the name slot.
        if (tag == null || AppUtils.isListEmpty(tag.items)) {
            String tip = tag == null ? "null" : tag.name;
            Toast.makeText(requireContext(), String.format(getString(R.string.no_images_under_tag), tip), Toast.LENGTH_SHORT).show();
        } else {
            FragmentActivity activity = getActivity();
            // Outside MainActivity a tag with items does nothing.
            if(activity instanceof MainActivity) {
                ((MainActivity)activity).setTitle2(String.format(Locale.getDefault(), "%s(%d)", tag.name, tag.items.size()));

                // The current list position and offset are pushed under folder id 0 so going back
                // can restore the tag list; the tag's own view then starts at 0, 0.
                Pair<Integer, Integer> layoutState = getSelectionRange();
                FolderFragment.FolderState currentState = new FolderFragment.FolderState(FolderType.FOLDER_TAG, 0, layoutState.first, layoutState.second);
                ((MainActivity)activity).backStack.push(currentState);

                FolderFragment.FolderState state = new FolderFragment.FolderState(FolderType.FOLDER_TAG, tag.folderId, 0, 0);
                ((MainActivity)activity).showFolderImages(tag.items, state);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recentTagList = view.findViewById(R.id.recent_tag_list);
        frequentTagList = view.findViewById(R.id.freq_tag_list);
        allTagList = view.findViewById(R.id.all_tag_list);
        allTagList.setLayoutManager(new FlexboxLayoutManager(getContext()));
        allTagList.setAdapter(tagAdapter);
        allTagList.addOnScrollListener(scrollListener);
        // With no tags, only the info text shows and the method returns before filling any list,
        // which leaves pendingScrollPosition unapplied.
        if(AppUtils.getMainService().tags.size() != 0) {
            view.findViewById(R.id.info_text).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tag_list).setVisibility(View.GONE);
            return;
        }

        List<PlainFolder> tagList = AppUtils.getMainService().tags;
        // A copy is made because addTagsToGroup sorts tags in place; sorting the copy leaves the
        // service list's order untouched.
        tags = new ArrayList<>(tagList.size());
        tags.addAll(tagList);

        // The recent group is built from a timestamp sort and then the frequent group from a size
        // sort; afterwards tags points back to the service list, so the full list keeps service
        // order.
        addTagsToGroup(2);
        addTagsToGroup(3);
        tags = AppUtils.getMainService().tags;
        if(pendingScrollPosition != null) {
            allTagList.getLayoutManager().scrollToPosition(pendingScrollPosition.first);
            pendingScrollPosition = null;
        }
    }

    /**
     * Builds one styled tag widget. Groups pass a tag and no root; adapter holders pass a null tag
     * and the parent, which supplies layout params without attaching the widget.
     */
    public final TagWidget createTagWidget(@Nullable PlainFolder tag, @Nullable ViewGroup root) {
        TagWidget widget = (TagWidget) LayoutInflater.from(getContext())
                .inflate(R.layout.tag_widget_in_recyclerview, root, false);
        if(tag != null) widget.setText(tag.name);
        widget.setTag(tag);
        widget.setOnClickListener(this);
        Resources resources = getResources();
        widget.setTint(resources.getColor(R.color.tag_show_background));
        widget.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tag_text_size_big));
        widget.setTextColor(resources.getColor(R.color.tag_show_text));
        widget.updateBackground(false);
        return widget;
    }

    // group 2 fills the recent list, any other group but 1 the frequent list
    public final void addTagsToGroup(int group) {
        // Group 1 adds nothing; group 2 targets the recent list and every other value the frequent
        // list.
        if(group == 1) return;

        Collections.sort(tags, group == 2 ? new PlainFolder.TimestampComparator(true) : new Folder.SizeComparator(true));
        // Takes at most the first 20 after sorting, so 35 tags yield 20 widgets and 5 tags yield
        // 5.
        for(int j=0; j<tags.size() && j<20; j++) {
            PlainFolder tag = tags.get(j);
            ViewGroup root = (group == 2) ? recentTagList : frequentTagList;
            // Margins come from onCreateView, so this must run after it; each widget gets its own
            // params object.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(tagMarginHorizontal);
            params.bottomMargin = tagMarginVertical;
            root.addView(createTagWidget(tag, null), params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tagMarginHorizontal = getResources().getDimensionPixelSize(R.dimen.tag_flexbox_margin_horizontal);
        tagMarginVertical = getResources().getDimensionPixelSize(R.dimen.tag_flexbox_margin_vertical);
        getResources().getDimensionPixelSize(R.dimen.tag_flexbox_category_margin_vertical);
        return inflater.inflate(R.layout.fragment_tag, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(allTagList != null) {
            allTagList.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public FolderType getDataSet() {
        return FolderType.FOLDER_TAG;
    }

    @Override
    public int getViewHeight() {
        View view = getView();
        if(view == null) return 0;
        // Measures the whole tag_list container rather than only the RecyclerView, and returns 0
        // when there is no view.
        return view.findViewById(R.id.tag_list).getHeight();
    }

    @Override
    public Pair<Integer, Integer> getSelectionRange() {
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) allTagList.getLayoutManager();
        // Uses the first partly visible position (not completely visible, unlike the scroll
        // listener) and child 0's top as the pixel offset.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = layoutManager.getChildAt(0);
        int y2 = (firstVisibleItemView == null) ? 0 : firstVisibleItemView.getTop();
        return new Pair<>(firstVisibleItem, y2);
    }

    @Override
    public int getItemCount2() {
        // Returns 0 before the view exists instead of failing.
        if(allTagList != null) {
            return allTagList.computeVerticalScrollRange();
        }
        return 0;
    }

    @Override
    public void setSize(int dx, int dy) {
        // Scrolls the full tag list by the given pixel deltas; unlike refresh, this requires the
        // view to exist.
        allTagList.scrollBy(dx, dy);
    }

    @Override
    public void refresh() {
        if(allTagList != null) {
            allTagList.scrollToPosition(0);
        }
    }


    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class TagAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Holders start without a tag; text and tag are filled in onBindViewHolder.
            return new TagViewHolder(createTagWidget(null, parent));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;
            PlainFolder tag = tags.get(position);
            // A null entry leaves the recycled widget showing the text and tag of its previous
            // binding.
            if(tag != null) {
                ((TagWidget)tagViewHolder.itemView).setText(tag.name);
                tagViewHolder.itemView.setTag(tag);
            }
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }
}
