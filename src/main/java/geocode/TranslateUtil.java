package geocode;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Chinese name of a city known by its English name, asked of the app server's city_translate
 * service: GET {server}/tagalbum/v2/city_translate.php?country=..&city=.. answers the name as
 * UTF-8 text. The server's address is the setting "tagalbum.server" (a system property, such as
 * http://127.0.0.1:8080); without it there is no server to ask. Requests run one at a time on a
 * background thread, and the callback gets the name, or null when the server has none or can't be
 * reached, together with the caller's data.
 */
public class TranslateUtil {
    public static final String TAG = "TranslateUtil";
    public static final String SERVER_SETTING = "tagalbum.server";

    private static TranslateUtil instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface TranslateCallback {
        void onTranslated(String name, Object data);
    }

    public static synchronized TranslateUtil getInstance() {
        if (instance == null) {
            instance = new TranslateUtil();
        }
        return instance;
    }

    public void translateCity(String countryName, String cityName, TranslateCallback callback, Object data) {
        executor.execute(() -> callback.onTranslated(queryServer(countryName, cityName), data));
    }

    /** The same request in the form the title's long-press calls; the last argument changes nothing. */
    public void queryCityTranslation(String countryName, String cityName, TranslateCallback callback, Object data, boolean unused) {
        translateCity(countryName, cityName, callback, data);
    }

    public static String queryServer(String countryName, String cityName) {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(cityName)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(server).buildUpon().appendEncodedPath("tagalbum/v2/city_translate.php")
                    .appendQueryParameter("country", countryName == null ? "" : countryName)
                    .appendQueryParameter("city", cityName).build();
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try {
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream is = conn.getInputStream()) {
                    byte[] buf = new byte[1024];
                    for (int n; (n = is.read(buf)) != -1; ) {
                        body.write(buf, 0, n);
                    }
                }
                String name = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
                return name.isEmpty() ? null : name;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "city translation failed: " + e);
            return null;
        }
    }
}
