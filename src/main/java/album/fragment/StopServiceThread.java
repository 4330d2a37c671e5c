/*
 * Background thread that stops the fragment's transfer service, unbinds it from the application
 * and clears the fragment's reference to it; transferService must be non-null when run starts.
 */
package album.fragment;

import com.norvalin.tagalbum.AlbumApplication;

public class StopServiceThread extends Thread {
    public final TransferSettingsFragment settingsFragment;

    public StopServiceThread(TransferSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void run() {
        settingsFragment.transferService.stop();
        AlbumApplication.instance.unbindDataTransferService();
        settingsFragment.transferService = null;
    }
}
