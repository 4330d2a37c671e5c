package app.worker;

import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

public final class WorkStateObserver implements Observer {

    public static final WorkStateObserver instance = new WorkStateObserver();

    @Override
    public final void onChanged(Object value) {
        // The cast throws ClassCastException if a value other than a WorkInfo is delivered.
        WorkInfo workInfo = (WorkInfo) value;
        // null while WorkManager doesn't know the work yet (the enqueue runs on its own thread)
        if (workInfo != null)
            Log.d("LiteService", "worker state: " + workInfo.getState());
    }
}
