package db;

/**
 * Opens the app's databases. A DatabaseOpener opens one with its password, given as a String or as a char[] that
 * the caller can clear after use.
 */
public abstract class DatabaseProvider {
    public interface DatabaseOpener {
        SqlDatabase openReadable(String password);

        SqlDatabase openWritable(String password);

        SqlDatabase openReadableWithKey(char[] password);

        SqlDatabase openWritableWithKey(char[] password);
    }
}
