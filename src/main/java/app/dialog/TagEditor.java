/*
 * Backs an editable row of tag chips. Text that is typed or picked becomes a TagWidget chip in
 * tagContainer, and the same string is kept in tags, which TagConfirmListener later reads. Typing
 * filters allTags into a ListPopupWindow of suggestions; a newline or Enter commits the text, and
 * Delete on an empty field removes the last chip. At most five tags are kept: the input field
 * leaves the container at the limit and comes back when a chip is closed. tagContainer,
 * inputField, allTags and suggestionPopup must be set before any callback fires, because the
 * constructor only stores the context.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdUtils;
import app.util.AppUtils;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.widget.FlowLayout;
import com.norvalin.tagalbum.ui.widget.TagWidget;

import album.model.PlainFolder;

import java.util.ArrayList;
import java.util.List;

public class TagEditor implements AdapterView.OnItemClickListener, TagWidget.OnCloseListener, TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {
    public final Context context;
    public FlowLayout tagContainer;
    public EditText inputField;
    /**
     * TagsListener declares no methods; TagConfirmListener casts it to SessionCallback.
     */
    public TagsListener listener;
    public List<String> allTags;
    /**
     * Kept alongside the chip views: each string here has a TagWidget whose view tag is that same
     * string, which onClose uses to remove both.
     */
    public final List<String> tags = new ArrayList<>();
    public ListPopupWindow suggestionPopup;
    public FlowLayout suggestionLayout;
    public FlowLayout tagPanel;

    public interface TagsListener {
    }

    public TagEditor(Context context) {
        this.context = context;
    }

    /**
     * Returns false without adding for empty text, a duplicate (with a toast) or a sixth tag (with
     * a toast). Otherwise it appends both the string and a chip and returns true.
     */
    public final boolean addTag(String text, boolean isTyped) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (tags.contains(text)) {
            Toast.makeText(context, String.format(context.getString(R.string.duplicated_tag), text), Toast.LENGTH_SHORT).show();
            return false;
        }
        final int tagLimit = 5;
        if (tags.size() == tagLimit) {
            Toast.makeText(context, R.string.tag_count_limit, Toast.LENGTH_SHORT).show();
            return false;
        }
        tags.add(text);
        TagWidget tagView = (TagWidget) LayoutInflater.from(context).inflate(R.layout.tag_widget, null);
        tagView.setText(text);
        tagView.setTag(text);
        tagView.setOnCloseListener(this);
        tagView.setTint(context.getResources().getColor(R.color.tag_edit_background));
        tagView.setTextSize(0, context.getResources().getDimension(R.dimen.dialog_edit_text_size));
        tagView.setTextColor(context.getResources().getColor(R.color.tag_edit_text));
        tagView.updateBackground(true);
        tagContainer.addView(tagView);
        // When isTyped is false, removing and re-adding inputField keeps it as the last child; the
        // Delete handling counts back two from the end based on this. At five tags the field is
        // left out.
        if (!isTyped) {
            tagContainer.removeView(inputField);
            if (tags.size() < tagLimit) {
                tagContainer.addView(inputField);
                inputField.requestFocus();
            }
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Log.d("EditTagsDialog", "afterTextChanged: " + editable);
        String input = editable.toString();
        if (input.isEmpty()) {
            suggestionPopup.dismiss();
        } else if (input.contains("\n")) {
            input = input.replace("\n", "");
            addTag(input, false);
            editable.clear();
        } else {
            List<String> filteredTags = new ArrayList<>();
            float maxWidth = 0.0f;
            // Matching is a case-sensitive substring test. The widest match, measured with the
            // field's paint, sets the popup width plus 50 px, so a widest match of 120.7 px gives
            // 170.
            for (String s : allTags) {
                if (s.contains(input)) {
                    filteredTags.add(s);
                    float width = inputField.getPaint().measureText(s);
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                }
            }
            if (filteredTags.size() > 0) {
                String[] items = filteredTags.toArray(new String[] {});
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.popup_menu_item, android.R.id.text1, items);
                suggestionPopup.setAdapter(adapter);
                suggestionPopup.setContentWidth((int) maxWidth + 50);
                suggestionPopup.show();
            } else {
                suggestionPopup.dismiss();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("EditTagsDialog", "beforeTextChanged: " + s);
    }

    @Override
    public void onClose(View view) {
        String tag = (String) view.getTag();
        tags.remove(tag);
        tagContainer.removeView(view);
        // A size of 4 means the list has just dropped from the limit of five, where addTag had
        // removed inputField, so the field is put back.
        if (tags.size() == 4) {
            tagContainer.addView(inputField);
            inputField.requestFocus();
            AppUtils.showKeyboard(inputField);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tagContainer) {
            inputField.requestFocus();
            AppUtils.showKeyboard(inputField);
        } else if (view instanceof TagWidget) {
            // Chips handled here carry a PlainFolder as their view tag, and its name is added as a
            // tag.
            PlainFolder pt = (PlainFolder) view.getTag();
            if (pt != null) {
                addTag(pt.name, false);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text;
        AdUtils.logDebug("onEditAction: actionId=", actionId, "EditTagsDialog");
        // Only key-down events are handled; a null event, as some IME actions send, returns false.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    text = v.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    break;
                // Delete on an empty field removes the second-to-last child, which is the chip
                // just before the input field; with only the field left it does nothing but still
                // consumes the key. With text present it falls through to default and returns
                // false, so normal deletion proceeds.
                case KeyEvent.KEYCODE_DEL:
                    if (v.getText().toString().isEmpty()) {
                        if (tagContainer.getChildCount() > 1) {
                            View lastTag = tagContainer.getChildAt(tagContainer.getChildCount() - 2);
                            tags.remove((String) lastTag.getTag());
                            tagContainer.removeViewAt(tagContainer.getChildCount() - 2);
                        }
                        return true;
                    }
                default:
                    return false;
            }
            // The field is cleared before addTag, so afterTextChanged sees empty text and hides
            // the popup.
            inputField.setText("");
            addTag(text, false);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a suggestion only fills the field and moves the cursor to the end; the tag is
        // committed later by Enter or a newline.
        final ArrayAdapter<String> adapter = (ArrayAdapter<String>) parent.getAdapter();
        final String tag = adapter.getItem(position);
        inputField.setText(tag);
        inputField.setSelection(tag.length());
        // Dismiss comes after setText because setText re-runs afterTextChanged, which would
        // otherwise show the popup again.
        suggestionPopup.dismiss();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("EditTagsDialog", "onTextChanged: " + s);
    }
}
