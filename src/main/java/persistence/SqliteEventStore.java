package persistence;

import com.google.android.datatransport.Encoding;

/**
 * The SQLite event store's pieces that ObjectAdapter and TransactionConverter use: the cursor function and the work
 * run on the database (beginning its transaction) that they implement, the default payload encoding and the metadata
 * entry it loads.
 */
public final class SqliteEventStore {
    public static final Encoding DEFAULT_ENCODING = Encoding.of("proto");

    public interface Function<T, U> {
        U apply(T input);
    }

    public interface Action {
        Object perform();
    }

    public static final class Metadata {
        public final String key;
        public final String value;

        public Metadata(String key, String value, Object marker) {
            this.key = key;
            this.value = value;
        }
    }
}
