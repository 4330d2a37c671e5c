package app.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalin.tagalbum.R;

import java.util.EnumMap;
import java.util.Map;

import calendar.lunar.SearchResult2;
import calendar.lunar.SearchType;
import search.SearchItem;

/**
 * Drop-down under the search bar that lists, while the user types, what the search found: one row
 * per search type ("type: query (count)"). With the category ALL every type that found something
 * is listed under the combined row; with one category only that type's row. Tapping a row hands
 * its result to the listener and closes the panel.
 */
public class SearchPanel implements View.OnClickListener {

    public interface SearchPanelListener {
        void onSearchSubmit(SearchResult2 result);
    }

    public final Activity activity;
    public final View anchor;
    public final int xOffset;
    public final int yOffset;
    public final PopupWindow popup;
    public final LinearLayout itemList;
    public final Map<SearchType, SearchItem> items = new EnumMap<>(SearchType.class);
    public SearchType searchType = SearchType.ALL;
    public SearchPanelListener listener;
    public boolean showing = false;

    public SearchPanel(Activity activity, View anchor, int xOffset, int yOffset) {
        this.activity = activity;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_search_panel, null);
        itemList = content.findViewById(R.id.search_items);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(() -> showing = false);
    }

    /** Only the rows of this type (all of them for ALL) are listed. */
    public void setSearchType(SearchType type) {
        searchType = type;
        if (showing) {
            refresh();
        }
    }

    /** The type's name as shown in the search category spinner. */
    public String getTypeLabel(SearchType type) {
        return activity.getResources().getStringArray(R.array.search_type_labels)[type.ordinal()];
    }

    /** Puts the item in its type's row, replacing an older result of that type, and shows the panel. */
    public void addItem(SearchItem item) {
        items.put(item.result.type, item);
        refresh();
        if (!showing && !activity.isFinishing()) {
            popup.showAsDropDown(anchor, xOffset, yOffset);
            showing = true;
        }
    }

    /** Closes the panel and forgets its rows, so the next search starts empty. */
    public void dismiss() {
        items.clear();
        itemList.removeAllViews();
        if (popup.isShowing()) {
            popup.dismiss();
        }
        showing = false;
    }

    public final void refresh() {
        itemList.removeAllViews();
        for (SearchType type : SearchType.values()) {
            if (searchType != SearchType.ALL && type != searchType) {
                continue;
            }
            SearchItem item = items.get(type);
            // The row of the chosen category is listed even when it found nothing; under ALL a
            // single type is listed only when it found something.
            if (item == null || (type != searchType && item.result.items.isEmpty())) {
                continue;
            }
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.search_panel_item, itemList, false);
            row.setText(activity.getString(R.string.search_panel_item, getTypeLabel(type),
                    item.result.fullQuery, item.result.items.size()));
            row.setTag(item);
            row.setOnClickListener(this);
            itemList.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        SearchItem item = (SearchItem) v.getTag();
        dismiss();
        if (listener != null) {
            listener.onSearchSubmit(item.result);
        }
    }
}
