/*
 * Holds per-module context for barcode event logging. The constructor records the package name and
 * certificate hash, starts two background tasks on the shared TaskScheduler, and looks up a module
 * version from a fixed key-to-name table. getVersion prefers the first task's result, and logEvent
 * hands its work to WorkerExecutor and returns at once. shouldLog limits each event kind to one
 * send per 30 seconds, using lastSentTimes.
 */
package app.codec;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import app.common.AppInfo;
import app.common.EventLogger;
import app.common.TaskScheduler;
import app.common.WorkerExecutor;
import app.events.LogEventRunnable;
import app.events.ModuleVersionCallable;
import app.prefs.LoggerCallable;
import app.tasks.DetectTask;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import parcel.LibraryVersions;

public final class BarcodeModuleManager {

    public static final OcrOptionClickListener2 moduleNames;
    public final String packageName;
    public final String certificateHash;
    public final EventLogger logger;
    public final LoggerConfig config;
    public final String moduleKey;
    /**
     * Last send time in milliseconds for each LogEventKind, read by shouldLog; a kind with no
     * entry is always allowed.
     */
    public final Map lastSentTimes = new HashMap();
    public final Map eventCounts = new HashMap();

    @Nullable
    public static OkClickListener moduleInstance;

    public final DetectTask moduleVersionTask;
    public final DetectTask detectorTask;

    public final int moduleVersion;

    static {
        // The array holds one key followed by its value: the module key, then the module name
        // passed to DynamiteModule.
        Object[] moduleEntries = {"optional-module-barcode", "com.google.android.gms.vision.barcode"};
        Objects.requireNonNull(moduleEntries[0]);
        Objects.requireNonNull(moduleEntries[1]);
        moduleNames = new ArrayKeyValueMap(moduleEntries, 1);
    }

    public BarcodeModuleManager(Context context, EventLogger logger, LoggerConfig config, String moduleKey) {
        this.packageName = context.getPackageName();
        this.certificateHash = AppInfo.getCertificateHash(context);
        this.logger = logger;
        this.config = config;
        this.moduleKey = moduleKey;
        this.moduleVersionTask = TaskScheduler.getInstance().submit(new ModuleVersionCallable(this.moduleKey, 1));
        TaskScheduler task = TaskScheduler.getInstance();
        Objects.requireNonNull(logger);
        this.detectorTask = task.submit(new LoggerCallable(logger, 2));
        // Is -1 when moduleKey has no entry in moduleNames, so only the key in the static table
        // gets a version from DynamiteModule.
        this.moduleVersion = moduleNames.get(this.moduleKey) != null ? DynamiteModule.b(context, (String) moduleNames.get(moduleKey)) : -1;
    }

    @WorkerThread
    public final String getVersion() {
        // Falls back to the LibraryVersions entry for moduleKey whenever the version task has not
        // succeeded.
        if (moduleVersionTask.isSuccessful()) {
            return (String) moduleVersionTask.getResult();
        }
        return LibraryVersions.INSTANCE.getVersion(moduleKey);
    }

    @VisibleForTesting
    public static long percentile(List list, double percent) {
        // Index is ceil(percent / 100 × size) − 1, clamped at 0. For 10 elements and 95, 9.5
        // rounds up to 10 and gives index 9, the last element; percent 0 gives −1, clamped to 0.
        // An empty list, or a percent above 100, gives an index out of range.
        return (Long) list.get(Math.max(((int) Math.ceil((percent / 100.0d) * ((double) list.size()))) - 1, 0));
    }

    public final void logEvent(LogEncoder eventType, LogEventKind type, String errorCode) {
        // Reading the field makes sure the scheduler class is initialized.
        Object lock = TaskScheduler.lock;
        WorkerExecutor.INSTANCE.execute(new LogEventRunnable(this, eventType, type, errorCode, 1));
    }

    @WorkerThread
    public final boolean shouldLog(LogEventKind type, long millis) {
        // Strictly more than 30000 ms must pass: with the last send at 1000, millis 31000 gives
        // false and 31001 gives true.
        return lastSentTimes.get(type) == null || millis - ((Long) lastSentTimes.get(type)) > TimeUnit.SECONDS.toMillis(30L);
    }
}
