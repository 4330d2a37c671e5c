package b1;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Play services' TaskExecutors (not served): a is MAIN_THREAD. */
public final class g_2 {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);

    private g_2() {
    }
}
