package persistence;

import com.google.android.datatransport.Encoding;

/**
 * The SQLite event store's pieces that ObjectAdapter uses: the cursor function it implements, the
 * default payload encoding and the metadata entry it loads.
 */
public final class SqliteEventStore {
    public static final Encoding DEFAULT_ENCODING = Encoding.of("proto");

    public interface Function<T, U> {
        U apply(T input);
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
