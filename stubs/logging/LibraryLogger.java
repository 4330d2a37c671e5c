// Stand-in for ML Kit's per-library event logger (not served), as its clients get it by library name; it logs to the
// Android log, ML Kit's telemetry is not sent.
package logging;

import android.util.Log;

public class LibraryLogger {
    public final String libraryName;

    private LibraryLogger(String libraryName) {
        this.libraryName = libraryName;
    }

    public static LibraryLogger get(String libraryName) {
        return new LibraryLogger(libraryName);
    }

    public void log(String event) {
        Log.d("MLKit", libraryName + ": " + event);
    }
}
