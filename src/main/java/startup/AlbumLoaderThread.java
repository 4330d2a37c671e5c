/*
 * Background thread that sets AlbumApplication's static ready and initialized flags from
 * isReachable checks for "ln" and "grep". This keeps those checks off the thread that starts it.
 */
package startup;

import com.norvalin.tagalbum.AlbumApplication;

public class AlbumLoaderThread extends Thread {

    public final AlbumApplication application;

    public AlbumLoaderThread(AlbumApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // ready is always written before initialized.
        AlbumApplication.ready = AlbumApplication.isReachable(application, "ln");
        AlbumApplication.initialized = AlbumApplication.isReachable(application, "grep");
    }
}
