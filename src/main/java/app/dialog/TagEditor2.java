/*
 * Drives an inline tag editor: each tag is a TagWidget chip in tagLayout, followed by the input
 * field, with at most five added through addTag, and tags mirrors the chips. Typing shows matching
 * suggestions, picking one fills the input, Enter turns the text into a chip, and Delete on empty
 * text removes the last chip. suggestionPopup, tagLayout and input must be set before any callback
 * fires; confirm listeners read tags afterwards.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.widget.FlowLayout;
import com.norvalin.tagalbum.ui.widget.TagWidget;

import java.util.ArrayList;
import java.util.List;

public class TagEditor2
        implements
        View.OnClickListener,
        TagWidget.OnCloseListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener,
        TextWatcher {
    public ListPopupWindow suggestionPopup;
    public FlowLayout tagLayout;
    public EditText input;
    public final List<String> tags = new ArrayList<>();
    public final Context context;
    public String title;
    public String subtitle;
    public String message;
    public String itemLabel;
    /**
     * Changed in place by addTag, so the list passed in must accept add, and the caller sees new
     * tags in it.
     */
    public List<String> suggestions;
    /**
     * Read on confirm; when false, tags already in suggestions block confirmation.
     */
    public boolean checkDuplicates;

    public TagEditor2(Context context, String title, String subtitle, String message,
                      String itemLabel, List<String> suggestions, boolean checkDuplicates) {
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
        this.itemLabel = itemLabel;
        this.suggestions = suggestions;
        this.checkDuplicates = checkDuplicates;
    }

    /**
     * Returns true only if item was added; empty, repeated or sixth items are rejected, the last
     * two with a toast, and shouldContinue true leaves the input where it is.
     */
    public final boolean addTag(String item, boolean shouldContinue) {
        if (TextUtils.isEmpty(item))
            return false;
        if (tags.contains(item)) {
            String message = context.getString(R.string.duplicated_item);
            Toast.makeText(context, String.format(message, itemLabel, item), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tags.size() == 5) {
            String message = context.getString(R.string.item_count_limit);
            Toast.makeText(context, String.format(message, 5), Toast.LENGTH_SHORT).show();
            return false;
        }
        tags.add(item);
        TagWidget tagWidget = (TagWidget) LayoutInflater.from(context).inflate(R.layout.tag_widget, null);
        tagWidget.setText(item);
        // The chip's tag keeps the item text so closing or deleting it can find the entry in tags.
        tagWidget.setTag(item);
        tagWidget.setOnCloseListener(this);
        tagWidget.setTint(context.getResources().getColor(R.color.tag_edit_background));
        tagWidget.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_edit_text_size));
        tagWidget.setTextColor(context.getResources().getColor(R.color.tag_edit_text));
        tagWidget.updateBackground(true);
        tagLayout.addView(tagWidget);
        if (!shouldContinue) {
            // keep the input field as the last child
            tagLayout.removeView(input);
            // At five tags the input stays out of the layout, so nothing more can be typed until a
            // chip is closed.
            if (tags.size() < 5) {
                tagLayout.addView(input);
                input.requestFocus();
            }
        }
        if (!suggestions.contains(item)) {
            suggestions.add(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == tagLayout) {
            input.requestFocus();
            AppUtils.showKeyboard(input);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        if (value.isEmpty()) {
            suggestionPopup.dismiss();
            return;
        }
        float limit = 0;
        ArrayList<String> list = new ArrayList<>();
        for (String item : suggestions) {
            // Case-sensitive substring match that skips an exact match; e.g. typing "ca" lists
            // "cat" and "scan", while typing "cat" leaves out "cat".
            if (item.contains(value) && !item.equals(value)) {
                list.add(item);
                float w = input.getPaint().measureText(item);
                if (w > limit)
                    limit = w;
            }
        }
        if (list.size() > 0) {
            suggestionPopup.setAdapter(new ArrayAdapter<>(context,
                    R.layout.popup_menu_item, android.R.id.text1, list.toArray(new String[0])));
            // Width is the widest match in the input's paint plus 50 px.
            suggestionPopup.setContentWidth((int)limit + 50);
            suggestionPopup.show();
        } else {
            suggestionPopup.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClose(View v) {
        String tag = (String)v.getTag();
        tags.remove(tag);
        tagLayout.removeView(v);
        // Four tags left means there were five and the input was out of the layout, so it is put
        // back at the end.
        if (tags.size() == 4) {
            tagLayout.addView(input);
            input.requestFocus();
            AppUtils.showKeyboard(input);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions with no key event, and key-up events, return false and get default handling.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int kc = event.getKeyCode();
            if (kc == KeyEvent.KEYCODE_ENTER) {
                String value = v.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    return true;
                }
                // The input is cleared before addTag, so rejected text is not kept in the field.
                input.setText("");
                addTag(value, false);
                return true;
            }
            else if (kc == KeyEvent.KEYCODE_DEL && v.getText().toString().isEmpty()) {
                if (tagLayout.getChildCount() > 1) {
                    // last child of tag layout is the input field
                    tags.remove((String) tagLayout.getChildAt(tagLayout.getChildCount() - 2).getTag());
                    tagLayout.removeViewAt(tagLayout.getChildCount() - 2);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // setText re-runs afterTextChanged, which may reopen the popup, so it is dismissed
        // afterwards; setSelection puts the cursor at the end.
        String item = (String)((ArrayAdapter)parent.getAdapter()).getItem(position);
        input.setText(item);
        input.setSelection(item.length());
        suggestionPopup.dismiss();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
