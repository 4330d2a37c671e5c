/*
 * Declares five callbacks for share events: errors as TransferState, selection changes with index
 * and count, status codes, changed media items and progress as max and current values.
 */
package transfer;

import album.model.MediaItem;

import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;

public interface ShareEventListener {
    void onError(TransferState error);

    void onSelect(CmdSelectResp.Type type, boolean add, int index, int count);

    void onStatus(StatusCode status);

    void onItemChanged(MediaItem it);

    void onProgress(int max, int progress);
}
