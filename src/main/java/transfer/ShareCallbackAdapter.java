/*
 * Gives empty onSelect, onItemChanged and onProgress bodies, so subclasses must still implement
 * onError and onStatus.
 */
package transfer;

import album.model.MediaItem;

import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;

public abstract class ShareCallbackAdapter implements ShareEventListener {
    @Override
    public void onSelect(CmdSelectResp.Type type, boolean add, int index, int count) {
    }

    @Override
    public void onItemChanged(MediaItem it) {
    }

    @Override
    public void onProgress(int max, int progress) {
    }
}
