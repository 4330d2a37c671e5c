/*
 * Base for the transfer threads: run() calls the subclass's loop(), and stop() sets stopRequested,
 * which loop() must poll, optionally joining.
 */
package transfer;

import android.content.Context;

public abstract class WorkerThread2 extends Thread {

    public Context context;
    /**
     * Volatile so a flag set by another thread is seen by loop().
     */
    public volatile boolean stopRequested;

    public abstract void loop();

   public WorkerThread2(Context context, String name) {
        super(name);
        this.context = context.getApplicationContext();
    }

    public void stop(boolean wait) {
        stopRequested = true;
        if (wait) {
            try {
                join();
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        loop();
    }
}
