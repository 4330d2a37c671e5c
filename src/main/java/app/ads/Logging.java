package app.ads;

import android.util.Log;

/**
 * The transport layer's log helper. Statement's no-argument form holds an instance; ObjectAdapter
 * logs its HTTP sends through the static methods, under "TransportRuntime." + tag.
 */
public class Logging {
    public static void debug(String tag, String message) {
        Log.d("TransportRuntime." + tag, message);
    }

    public static void debugFormat(String tag, String message, Object arg) {
        Log.d("TransportRuntime." + tag, String.format(message, arg));
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e("TransportRuntime." + tag, message, e);
    }
}
