// Stand-in for Google Play services' telemetry logging client implementation (play-services-base, not in the build):
// there are no Play services here, so every send fails at once with the task's failure.
package telemetry;

import android.content.Context;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;
import parcel.ClientOptions;
import parcel.TelemetryClient;

public final class TelemetryClientImpl implements TelemetryClient {
    public final Context context;
    public final ClientOptions options;

    public TelemetryClientImpl(Context context, ClientOptions options) {
        this.context = context;
        this.options = options;
    }

    public Task<Void> send(TelemetryData data) {
        Task<Void> task = new Task<>();
        task.setException(new IllegalStateException("Google Play services is not available"));
        return task;
    }
}
