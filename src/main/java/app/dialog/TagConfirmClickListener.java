/*
 * Positive-button handler for three dialogs, picked by mode and the type owner is cast to. Mode 0
 * finishes a TagEditor2: it commits any pending input as a last tag and requires at least one tag.
 * When checkDuplicates is false, it also rejects tags found in suggestions. Mode 1 rebuilds a
 * SelectAllListener's items from its checked boxes. Other modes collect a StoryEditDialog's
 * labels, writing text labels to files, and pass the list to its callback before dismissing.
 */
package app.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import album.model.DateFilter;
import album.model.Label;
import app.util.ThumbnailFileUtils;

import com.norvalin.tagalbum.R;

import java.io.File;
import java.util.ArrayList;

public final class TagConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final AlertDialog dialog;

    public TagConfirmClickListener(Object owner, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                TagEditor2 editor = (TagEditor2) owner;
                AlertDialog dialog = this.dialog;
                // Pending input becomes a tag only while fewer than five exist, matching addTag's
                // limit; empty or repeated text is skipped.
                if (editor.tags.size() < 5) {
                    String value = editor.input.getText().toString();
                    if (!TextUtils.isEmpty(value) && !editor.tags.contains(value)) {
                        editor.tags.add(value);
                    }
                }
                // With no tags the dialog stays open and the toast names the kind of item through
                // itemLabel.
                if (editor.tags.size() == 0) {
                    String message = editor.context.getString(R.string.no_item_toast);
                    Toast.makeText(editor.context, String.format(message, editor.itemLabel), Toast.LENGTH_SHORT).show();
                } else {
                    boolean overridden = false;
                    // When checkDuplicates is false, the first tag also found in suggestions
                    // blocks confirmation with a toast naming it.
                    if (!editor.checkDuplicates) {
                        for (String item : editor.tags) {
                            if (editor.suggestions.contains(item)) {
                                overridden = true;
                                Toast.makeText(editor.context, editor.context.getString(
                                        R.string.item_duplicated, item), Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                    if (!overridden) {
                        dialog.dismiss();
                    }
                }
                break;
            }
            case 1: {
                SelectAllListener target = (SelectAllListener) owner;
                AlertDialog dialog2 = this.dialog;
                // Cleared first so items holds only the boxes checked now; each child must be a
                // CheckBox whose tag is its DateFilter.
                target.items.clear();
                for (int i = 0; i < target.container.getChildCount(); i++) {
                    CheckBox item = (CheckBox)target.container.getChildAt(i);
                    if (item.isChecked()) {
                        target.items.add((DateFilter) item.getTag());
                    }
                }
                dialog2.dismiss();
                target.checkedFlag = false;
                break;
            }
            default: {
                StoryEditDialog editDialog = (StoryEditDialog) owner;
                AlertDialog dialog3 = this.dialog;
                ArrayList<Label> list = new ArrayList<>();
                for (int i = 0; i < editDialog.storyContainer.getChildCount(); i++) {
                    View item = editDialog.storyContainer.getChildAt(i);
                    // Children with no Label tag are left out of the list.
                    Label label = (Label) item.getTag();
                    if (label != null) {
                        if (label.type == 2) {
                            EditText editor = (EditText) item.findViewById(R.id.editor);
                            String value = editor.getText().toString();
                            // keep the edited text on the label
                            label.color = value;
                            // An empty text label is dropped from the result, though its empty
                            // text stays on the label.
                            if (TextUtils.isEmpty(value)) {
                                continue;
                            }
                            // assign a backing file name of text track
                            if (TextUtils.isEmpty(label.text)) {
                                try {
                                    // The unique file made in audioDir is reused on later saves,
                                    // since label.text is then no longer empty.
                                    File temp = File.createTempFile("text", ".txt", editDialog.audioDir);
                                    label.text = temp.getAbsolutePath();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(v.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                                    // Returning here leaves the dialog open and skips the
                                    // callback.
                                    return;
                                }
                            }
                            // write text
                            ThumbnailFileUtils.writeTextFile(label.text, label.color);
                        }
                        list.add(label);
                    }
                }
                // The callback is optional; the list keeps container order and the dialog closes
                // either way.
                if (editDialog.callback != null) {
                    editDialog.callback.onStoryItemsChanged(list);
                }
                dialog3.dismiss();
                break;
            }
        }
    }
}
