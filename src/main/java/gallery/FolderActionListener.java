/*
 * Callbacks for folder events: a count change with its earliest item, and click, long-click and
 * check changes carrying view, position and folder item.
 */
package gallery;

import android.view.View;

import album.model.MediaItem;

public interface FolderActionListener {
    void onFolderChanged(int deltaCount, MediaItem earliest);

    void onFolderClick(View view, int pos, MediaItem folderItem);

    void onFolderLongClick(View view, int pos, MediaItem folderItem);

    void onFolderCheckChanged(View view, int pos, MediaItem folderItem, boolean isChecked);
}
