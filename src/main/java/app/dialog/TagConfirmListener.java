/*
 * Handles the confirm button of the tag editing dialog. It first folds any pending input text into
 * the editor's tag list, then applies the difference between the image's current tags and the new
 * list through MainService. With an empty list it shows a toast and keeps the dialog open;
 * otherwise it updates the tags when a listener is set and dismisses the dialog. The listener is
 * cast without checks to a SessionCallback whose owner is an ImageViewTopFragment and whose
 * payload is a MainService.
 */
package app.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.callback.SessionCallback;
import album.fragment.ImageViewTopFragment;
import app.util.AppUtils;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import album.model.PlainFolder;

import java.util.ArrayList;
import java.util.List;

public final class TagConfirmListener implements View.OnClickListener {
    public final TagEditor tagEditor;
    public final AlertDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TagEditor tagEditorVar = this.tagEditor;
        AlertDialog alertDialog = this.dialog;
        // Pending input is kept only while there are fewer than five tags, and only when it is
        // non-empty and not already present; otherwise it is dropped without notice.
        if (tagEditorVar.tags.size() < 5) {
            String strObj = tagEditorVar.inputField.getText().toString();
            if (!TextUtils.isEmpty(strObj) && !tagEditorVar.tags.contains(strObj)) {
                tagEditorVar.tags.add(strObj);
            }
        }
        if (tagEditorVar.tags.size() == 0) {
            Toast.makeText(tagEditorVar.context, R.string.no_tags_toast, 0).show();
        } else {
            TagEditor.TagsListener listener = tagEditorVar.listener;
            if (listener != null) {
                List<String> newTags = tagEditorVar.tags;
                SessionCallback callback = (SessionCallback) listener;
                ImageViewTopFragment fragment = (ImageViewTopFragment) callback.owner;
                MainService service = (MainService) callback.payload;
                ArrayList<String> oldTags;
                // Old tag names come from looking up each of the image's personIds; null personIds
                // gives a null old list, which is passed unchanged to diffLists.
                if (fragment.item.personIds != null) {
                    oldTags = new ArrayList<>(fragment.item.personIds.size());
                    for (Integer tagId : fragment.item.personIds) {
                        oldTags.add(service.getTagById(tagId.intValue()).name);
                    }
                } else {
                    oldTags = null;
                }
                ArrayList<String> unchangedTags = new ArrayList<>();
                ArrayList<String> addedTags = new ArrayList<>();
                ArrayList<String> removedTags = new ArrayList<>();
                AppUtils.diffLists(oldTags, newTags, unchangedTags, addedTags, removedTags);
                // An added name with no existing tag creates a new tag for the image; a name that
                // already exists is bound to the image instead.
                for (String name : addedTags) {
                    PlainFolder tag = service.findTagByName(name);
                    if (tag == null) {
                        service.addTag(name, fragment.item);
                        continue;
                    }
                    service.bindTagToImage(tag, fragment.item);
                }
                for (String name : removedTags) {
                    // Removed names that no longer match any tag are skipped.
                    PlainFolder tag = service.findTagByName(name);
                    if (tag != null) {
                        service.removeTagFromImage(fragment.item, tag, true);
                    }
                }
                // The last-tag time is stamped in seconds only when something was actually added
                // or removed.
                if (addedTags.size() > 0 || removedTags.size() > 0) {
                    AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
                }
                fragment.refreshTagChips();
            }
            // The dialog is dismissed even when no listener is set, but never while the tag list
            // is empty.
            alertDialog.dismiss();
        }
    }

    public TagConfirmListener(TagEditor tagEditor, AlertDialog alertDialog) {
        this.tagEditor = tagEditor;
        this.dialog = alertDialog;
    }
}
