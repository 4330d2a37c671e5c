/*
 * Drop-down popup under an anchor that lists saved search terms as tappable tags. show rebuilds
 * the list from AppSettings each time the popup opens. Tapping a tag hands its text to the
 * listener, while the clear button wipes the stored history and empties the list in place.
 */
package app.popup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.widget.FlowLayout;
import com.norvalin.tagalbum.ui.widget.TagWidget;

import java.util.HashSet;
import java.util.List;

public class SearchHistoryView implements View.OnClickListener {

    public interface SearchHistoryClickListener {
        void onTagClick(String text);
    }

    public final PopupWindow popup;
    public final Context context;
    public final View anchor;
    public SearchHistoryClickListener listener;

    public void show() {
        // Returns early when already open, so the list is not rebuilt while visible.
        if (popup.isShowing()) return;

        List<String> tags = AppSettings.getInstance().getSearchHistory();
        final View contentView = popup.getContentView();

        FlowLayout layout = (FlowLayout) contentView.findViewById(R.id.search_history);
        layout.removeAllViews();

        for (String tag : tags) {
            TagWidget tagWidget = (TagWidget) LayoutInflater.from(context).inflate(R.layout.tag_widget_in_recyclerview, layout, false);

            // The term is stored as the view tag so onClick can read it back from the tapped
            // widget.
            tagWidget.setTag(tag);
            tagWidget.setText(tag);
            tagWidget.setTextSize(14.0f);
            tagWidget.setTint(context.getResources().getColor(R.color.tag_show_background));
            tagWidget.setTextColor(context.getResources().getColor(R.color.tag_show_text));
            tagWidget.setOnClickListener(this);
            layout.addView(tagWidget);
        }

        // The no_history placeholder shows exactly when there are no terms.
        if (tags.size() > 0) {
            contentView.findViewById(R.id.no_history).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.no_history).setVisibility(View.VISIBLE);
        }

        contentView.findViewById(R.id.clear).setOnClickListener(this);
        popup.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the clear button and every tag, told apart by view id.
        if (v.getId() == R.id.clear) {
            AppSettings settings = AppSettings.getInstance();
            settings.searchHistory.clear();
            // commit writes the empty set synchronously; the popup stays open and shows the
            // placeholder.
            settings.editor.putStringSet("searchHistory", new HashSet<>()).commit();
            View contentView = popup.getContentView();

            FlowLayout layout = (FlowLayout) contentView.findViewById(R.id.search_history);
            layout.removeAllViews();
            contentView.findViewById(R.id.no_history).setVisibility(View.VISIBLE);
        } else {
            if (listener != null) {
                String text = (String) v.getTag();

                listener.onTagClick(text);
            }
        }
    }

    public SearchHistoryView(Context context, View anchor) {
        Log.d("SearchHistoryView", "anchor width: " + anchor.getWidth());

        // The popup takes the anchor's width at construction time, so the anchor should already be
        // laid out, or the width is zero.
        this.popup = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.popup_search_history, null), anchor.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.anchor = anchor;
    }

    public void dismiss() {
        if (popup.isShowing())
            popup.dismiss();
    }
}
