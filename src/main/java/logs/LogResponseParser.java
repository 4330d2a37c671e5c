/*
 * Reads one JSON object and returns as soon as the nextRequestWaitMillis field turns up, skipping
 * every field before it. The reader is closed on each path, including when the object ends without
 * that field.
 */
package logs;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the server's JSON reply into a LogResponse; nextRequestWaitMillis may come as a number or
 * as a string.
 */
public final class LogResponseParser {
    public static LogResponse parse(Reader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
                    // A quoted value such as "30000" goes through Long.parseLong, so a non-numeric
                    // string throws NumberFormatException, not IOException.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        return new LogResponse(Long.parseLong(jsonReader.nextString()));
                    }
                    return new LogResponse(jsonReader.nextLong());
                }
                jsonReader.skipValue();
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            jsonReader.close();
        }
    }
}
