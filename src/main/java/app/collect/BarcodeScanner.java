/*
 * Rate-limits and sends detection reports for one model. The constructor starts a token task and
 * an options task and looks up the module version for the model name. maybeReport then checks the
 * per-key lastSeen time and stamps it. It reads a token from the finished task, or else from a
 * default lookup, and hands the payload to dispatchReport, which runs a ReportDispatch on
 * DirectExecutor.INSTANCE. The lastSeen map is plain HashMap state shared by these calls, which
 * are annotated for worker threads.
 */
package app.collect;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.dynamite.DynamiteModule;

import app.model2.DetectCallable;
import detection.Detection;
import parcel.Tokens;
import shared.ReportDispatch;
import tasks.DetectTask;
import work.DirectExecutor;
import work.TaskOptions;
import work.Tasks;
import work.Versions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class BarcodeScanner {
    @Nullable public static ModelKind cachedInstance = null;

    public final DetectTask detector;
    public final DetectTask fallback;
    public final String modelName;
    public final String version;
    public final String packageName;
    public final TaskOptions options;
    public final int dynamiteVersion;

    public final Map lastSeen = new HashMap<>();
    public final ResultListener listener;
    public final Map cache = new HashMap<>();
    /**
     * 30 seconds expressed in milliseconds, so 30000.
     */
    private static final long LAST_SEEN_TTL = TimeUnit.SECONDS.toMillis(30L);

    public BarcodeScanner(
            Context context, TaskOptions options, ResultListener listener, String modelName) {
        this.packageName = context.getPackageName();
        this.version = Versions.packageVersion(context);
        this.options = options;
        this.listener = listener;
        LazySingleton.getInstance();
        this.modelName = modelName;
        this.detector = Tasks.instance().submit(new DetectCallable(this, 1));
        this.fallback =
                Tasks.instance().submit(new OptionsTask(Objects.requireNonNull(options), 0));
        boolean hasModuleName = moduleNames.get(modelName) != null;
        // Without a module name for modelName the version is -1 and DynamiteModule is not queried.
        this.dynamiteVersion = hasModuleName ? DynamiteModule.b(context, (String) moduleNames.get(modelName)) : -1;
    }

    /**
     * Looked up by model name in the constructor; built from one key-value pair.
     */
    public static final OkClickListener moduleNames =
            new SingleEntryImmutableMap(
                    new Object[] {
                            "optional-module-barcode",
                            "com.google.android.gms.vision.barcode",
                    },
                    1);

    /**
     * Returns the value at the given percentile (0 to 100) of the list.
     */
    @VisibleForTesting
    public static long percentile(List values, double percentage) {
        // The rank is ceil(p / 100 * n), made zero-based below. For 4 values at 50 that is
        // ceil(2.0) = 2, giving index 1, the second element. Only for a list in ascending order is
        // this the percentile.
        int index = (int) Math.ceil(percentage / 100 * values.size());
        // A percentage of 0 gives index -1, which is clamped to 0; an empty list throws
        // IndexOutOfBoundsException.
        return (Long) values.get(Math.max(index - 1, 0));
    }

    // A report is due when none was recorded for the key in the last 30 seconds.
    @WorkerThread
    public boolean isDue(ReportKey key, long time) {
        // The elapsed time must exceed the TTL strictly. With a last stamp of 10000, a time of
        // 40000 differs by exactly 30000, so a report is not due; at 40001 it is.
        return lastSeen.get(key) == null || time - (Long) lastSeen.get(key) > LAST_SEEN_TTL;
    }

    @WorkerThread
    public String getToken() {
        // Does not block on the detector task; until that task finishes, the default lookup for
        // the model name is used.
        String token = detector.isDone() ? (String) detector.getResult() : Tokens.DEFAULT.lookup(modelName);
        return token;
    }

    @WorkerThread
    public void maybeReport(DetectionInput input, ReportKey key) {
        long now = SystemClock.elapsedRealtime();
        if (!isDue(key, now)) {
            return;
        }
        // The stamp is set before the payload is read and dispatched, so further calls for this
        // key within 30 seconds return early even if the dispatch throws.
        lastSeen.put(key, now);
        // input must be a Detection, otherwise this throws ClassCastException.
        LogPayload payload = ((Detection) input).getPayload();
        String token = getToken();
        dispatchReport(payload, key, token);
    }

    public void dispatchReport(LogPayload payload, ReportKey key, String token) {
        Object executor = Tasks.LOCK;
        DirectExecutor.INSTANCE.execute(new ReportDispatch(this, payload, key, token, 1));
    }
}
