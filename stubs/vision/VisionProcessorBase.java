// Stand-in for the VisionProcessorBase of ML Kit's vision samples (ML Kit is not served), the base of the app's
// OCR and QR processors: process(task, startMs) hands the task's result to onSuccess on the main thread, and its
// failure, logged, to handleFailure, which passes it on to onFailure.
package vision;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import tasks.ResultCallback;

public abstract class VisionProcessorBase<T> {
    private static final String TAG = "VisionProcessorBase";

    public final Context context;
    public final ResultCallback<T> listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor executor = mainHandler::post;

    public VisionProcessorBase(Context context, ResultCallback<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void process(Task<T> task, long startMs) {
        task.addOnSuccessListener(executor, result -> {
            Log.d(TAG, "Latency is: " + (SystemClock.elapsedRealtime() - startMs));
            onSuccess(result);
        }).addOnFailureListener(executor, e -> {
            Log.d(TAG, "Failed to process. Error: " + e.getLocalizedMessage());
            handleFailure(e);
        });
    }

    public void handleFailure(Exception e) {
        onFailure(e);
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Exception e);
}
