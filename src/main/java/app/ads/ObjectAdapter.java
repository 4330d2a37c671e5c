/*
 * Serves as several unrelated adapters, chosen by the type code and the object in value. A type-0
 * singleton holds a main-looper Handler for postToMain; apply with type 1 POSTs an upload request
 * for a CctTransportBackend and returns its HttpResponse, while any other type folds cursor rows
 * into a Map; map turns a recognized source into a text block using a Matrix; and the SqlDatabase
 * methods cast value to SQLiteDatabase and delegate. Each instance must be built with the value
 * its role casts to, or the cast fails.
 */
package app.ads;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.google.android.datatransport.Encoding;
import com.google.android.gms.internal.mlkit_vision_text_common.zznv;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.codec.Mapper;
import cct.CctTransportBackend;
import db.SqlDatabase;
import db.SqlStatement;
import logs.LogResponse;
import logs.LogResponseParser;
import persistence.SqliteEventStore;
import vision.RecognizedText;

public class ObjectAdapter implements SqliteEventStore.Function, Mapper, SqlDatabase {
    public static volatile ObjectAdapter instance;
    public final int type;
    public final Object value;

    /**
     * Every type except 7 gets a main-looper Handler as value and type 7 gets null; such instances
     * fit postToMain only, since apply, map and the database methods cast value to other types.
     */
    public ObjectAdapter(int type) {
        this.type = type;
        if (type != 7) {
            this.value = new Handler(Looper.getMainLooper());
            return;
        }
        this.value = null;
    }

    /**
     * Creates the type-0 singleton lazily with double-checked locking, the field being volatile so
     * other threads see a fully built object, then queues the runnable on the main thread; it may
     * be called from any thread.
     */
    public static void postToMain(Runnable runnable) {
        if (instance == null) {
            synchronized (ObjectAdapter.class) {
                if (instance == null) {
                    instance = new ObjectAdapter(0);
                }
            }
        }
        ((Handler) instance.value).post(runnable);
    }

    /**
     * Type 1 performs an upload and returns an HttpResponse; any other type drains a cursor into
     * the Map in value and returns null. Every throwable, including checked IOException, leaves
     * unchanged through sneakyThrow.
     */
    @Override
    public Object apply(Object obj) {
        try {
            switch (this.type) {
                case 1: {
                    // value must be the backend and obj its HttpRequest; anything else throws
                    // ClassCastException, which propagates.
                    CctTransportBackend backend = (CctTransportBackend) value;
                    CctTransportBackend.HttpRequest request = (CctTransportBackend.HttpRequest) obj;
                    Objects.requireNonNull(backend);
                    Logging.debugFormat("CctTransportBackend", "Making request to: %s", request.url);
                    HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    // Connecting may take at most 30 seconds, while the read limit comes from the
                    // backend.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed automatically so that 301, 302 and 307 reach the
                    // code below and their Location can be returned to the caller.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    // Produces the fixed User-Agent "datatransport/2.3.3 android/".
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "2.3.3"));
                    // The body is sent gzip-compressed JSON and a gzip reply is accepted; the API
                    // key header is added only when the request has one.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // The request body is encoded through the backend's encoder into a gzip stream
                    // over the connection; closing the try resources writes the gzip trailer
                    // before the response is read.
                    try (OutputStream outputStream = connection.getOutputStream();
                         OutputStream stream = new GZIPOutputStream(outputStream)) {
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
                        ((DataEncoder) backend.dataEncoder).encode(request.requestBody, writer);
                    } catch (ConnectException | UnknownHostException e) {
                        // A failure to reach the host is turned into a synthetic 500 with no
                        // redirect and zero wait, so the caller gets a status instead of an
                        // exception.
                        Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new CctTransportBackend.HttpResponse(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        // Encoding and other I/O failures while writing become a synthetic 400 in
                        // the same way.
                        Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new CctTransportBackend.HttpResponse(400, null, 0L);
                    }
                    // getResponseCode waits for the server's reply before headers can be read.
                    int responseCode = connection.getResponseCode();
                    Logging.debug("CctTransportBackend", "Status Code: " + responseCode);
                    Logging.debug("CctTransportBackend",
                            "Content-Type: " + connection.getHeaderField("Content-Type"));
                    Logging.debug("CctTransportBackend",
                            "Content-Encoding: " + connection.getHeaderField("Content-Encoding"));
                    // A non-redirect status other than 200 is returned without reading the body,
                    // e.g. a 503 gives HttpResponse(503, null, 0).
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new CctTransportBackend.HttpResponse(responseCode, null, 0L);
                        }
                        // The reply is gunzipped only when the server's Content-Encoding header
                        // equals gzip; otherwise the raw stream is parsed.
                        try (InputStream inputStream = connection.getInputStream();
                             InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                     ? new GZIPInputStream(inputStream) : inputStream) {
                            // Only nextRequestWaitMillis is kept from the parsed LogResponse and
                            // returned as the response's third field with status 200.
                            long nextRequestWaitMillis = ((LogResponse) LogResponseParser.parse(
                                    new BufferedReader(new InputStreamReader(stream)))).nextRequestWaitMillis;
                            return new CctTransportBackend.HttpResponse(responseCode, null, nextRequestWaitMillis);
                        }
                    }
                    // Redirect: hand the new location back to the caller
                    String location = connection.getHeaderField("Location");
                    // A redirect returns its status with the Location as a URL and zero wait; a
                    // missing Location makes the URL constructor throw, which propagates
                    // unchanged.
                    return new CctTransportBackend.HttpResponse(responseCode, new URL(location), 0L);
                }
                default: {
                    // value must be a Map from row id to a Set of Metadata; the cursor needs the
                    // id in column 0 and strings in columns 1 and 2.
                    Map map = (Map) value;
                    Cursor cursor = (Cursor) obj;
                    Encoding encoding = SqliteEventStore.DEFAULT_ENCODING;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        // The long id is boxed to a Long for both get and put, so rows sharing an
                        // id land in one set; e.g. rows (5,a,b), (5,c,d), (7,e,f) give 5 with two
                        // entries and 7 with one.
                        Set set = (Set) map.get(id);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(id, set);
                        }
                        set.add(new SqliteEventStore.Metadata(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * General constructor: value must suit the role the instance is used for, such as the backend
     * for apply type 1, a Map for other apply types, a Matrix for map, or an SQLiteDatabase for
     * the database methods.
     */
    public ObjectAdapter(Object obj, int i) {
        this.type = i;
        this.value = obj;
    }

    @Override
    public Object map(Object obj) {
        // The Matrix held in value is passed along with the recognized source into the new text
        // block.
        Matrix matrix = (Matrix) value;
        zznv source = (zznv) obj;
        return new RecognizedText.Block(source, matrix);
    }

    @Override
    public Object unwrap() {
        // Returns the wrapped SQLiteDatabase; each SqlDatabase method below casts value the same
        // way and delegates directly.
        return (SQLiteDatabase) value;
    }

    @Override
    public void beginTransaction() {
        ((SQLiteDatabase) value).beginTransaction();
    }

    @Override
    public Cursor rawQuery(String str, String[] strArr) {
        return ((SQLiteDatabase) value).rawQuery(str, strArr);
    }

    @Override
    public SqlStatement compileStatement(String str) {
        // The framework statement is wrapped in FrameworkSqlStatement so callers receive the
        // SqlStatement type.
        return new FrameworkSqlStatement(((SQLiteDatabase) value).compileStatement(str));
    }

    @Override
    public void endTransaction() {
        ((SQLiteDatabase) value).endTransaction();
    }

    @Override
    public void execSQL(String str) {
        ((SQLiteDatabase) value).execSQL(str);
    }

    @Override
    public void execSQL(String str, Object[] objArr) {
        ((SQLiteDatabase) value).execSQL(str, objArr);
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return ((SQLiteDatabase) value).isDbLockedByCurrentThread();
    }

    @Override
    public void setTransactionSuccessful() {
        ((SQLiteDatabase) value).setTransactionSuccessful();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
