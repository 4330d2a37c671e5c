/*
 * Runs HTTP requests on a fixed pool of five worker threads and reports each outcome through a
 * Callback held by a weak or soft reference. Every task extends BaseTask: GET delivers the body as
 * one string, POST delivers raw bytes, and a download streams the body into a file. For secure
 * tasks, a request to an https URL is signed with identity headers and an HMAC over the query or
 * body plus a timestamp, keyed by the digest of the app's signing certificate. On a 403/404, a
 * timeout or a handshake failure, the tasks may switch once to the HTTPS endpoint that resolveUrl
 * maps to, or retry once after reinstalling HTTPS defaults.
 */
package app.footprint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norvalin.tagalbum.AlbumApplication;

import app.util.ThumbnailFileUtils;
import app.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class NetworkManager {
    /**
     * Set lazily by getInstance and then reused for every later call.
     */
    public static NetworkManager instance;
    /**
     * Up to five tasks run at once and further submissions wait in the pool's queue; callbacks
     * fire on these worker threads, not on the caller's thread.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(5);

    public NetworkManager() {
        new HashMap<>();
        new HashSet<>();
    }

    /**
     * Creates the manager on the first call and returns that same object afterwards.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * success tells whether the request finished. result is the String body for GetTask, the byte
     * array for PostTask, and null for DownloadTask or any failure. arg is the callbackArg that
     * was passed in, or null if it has been collected.
     */
    public interface Callback {
        void onResult(boolean success, Object result, Object arg);
    }

    /**
     * Queues a download of url into filename; callback and argument are held only weakly, so the
     * caller must keep its own reference to them until the result arrives.
     */
    public void downloadFile(String url, boolean secure, String filename, Callback callback, Object callbackArg) {
        executor.execute(new DownloadTask(url, secure, filename, callback, callbackArg));
    }

    /**
     * Queues a GET whose callback and argument are held by weak references.
     */
    public void get(String url, boolean secure, Callback callback, Object callbackArg) {
        executor.execute(new GetTask(url, secure, callback, callbackArg));
    }

    /**
     * Same as get, except that isSoftRef true holds callback and argument by soft references,
     * which the collector clears only under memory pressure instead of at any collection.
     */
    public void getWithRefType(String url, boolean secure, Callback callback, Object callbackArg, boolean isSoftRef) {
        executor.execute(new GetTask(url, secure, callback, callbackArg, isSoftRef));
    }

    /**
     * POSTs body as application/octet-stream and, on a 200, delivers the response bytes.
     */
    public static class PostTask extends BaseTask {
        public byte[] body;

        public PostTask(String url, boolean secure, byte[] body, Callback callback, Object callbackArg) {
            super(url, secure, callback, callbackArg, false);
            this.body = body;
        }

        public PostTask(String url, boolean secure, byte[] body, Callback callback, Object callbackArg, boolean isSoftRef) {
            super(url, secure, callback, callbackArg, isSoftRef);
            this.body = body;
        }

        /**
         * Set after the first handshake failure, so installHttpsDefaults and the retry happen at
         * most once per task, even across recursive run calls.
         */
        private boolean sslRetried;

        @Override
        public void run() {
            // targetUrl follows redirects and the mapped endpoint within this call; url itself
            // changes only on a timeout.
            String targetUrl = url;
            // Limits each run call to one switch to the resolveUrl endpoint after a 403 or 404.
            boolean resolved = false;
            while (true) {
                HttpURLConnection conn = null;
                try {
                    Log.d("Network", "http post: " + targetUrl);
                    URL u = new URL(targetUrl);
                    conn = (HttpURLConnection) u.openConnection();
                    // Redirects are followed by hand below, so each hop is signed again with its
                    // own timestamp.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(5000);
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setRequestProperty("Content-Length", String.valueOf(body.length));
                    // Signing happens only when secure is set and the current target is https; if
                    // the digest or the HMAC cannot be computed, the body is never written and the
                    // callback gets false.
                    if (secure && targetUrl.startsWith("https")) {
                        ((HttpsURLConnection) conn).setHostnameVerifier(LogHostnameVerifierAlt.INSTANCE);
                        if (!signRequest(conn, AppUtils.currentTimeSeconds(), body)) {
                            deliver(false, null);
                            return;
                        }
                    }
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    int responseCode = conn.getResponseCode();
                    // A 302 goes round the loop again with the Location header as the next target.
                    if (responseCode == 302) {
                        targetUrl = conn.getHeaderField("Location");
                    } else if (responseCode == 200) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        InputStream is = conn.getInputStream();
                        while (true) {
                            int readBytes = is.read(buf);
                            if (readBytes == -1) {
                                break;
                            }
                            baos.write(buf, 0, readBytes);
                        }
                        os.close();
                        is.close();
                        conn.disconnect();
                        deliver(true, baos.toByteArray());
                        return;
                    } else if ((responseCode == 403 || responseCode == 404) && secure) {
                        String alt = resolveUrl();
                        if (resolved || TextUtils.isEmpty(alt)) {
                            os.close();
                            conn.disconnect();
                            deliver(false, null);
                            return;
                        } else {
                            resolved = true;
                            targetUrl = alt;
                        }
                    } else {
                        os.close();
                        conn.disconnect();
                        deliver(false, null);
                        return;
                    }
                    // Reached after a redirect or an endpoint switch: this connection is closed
                    // and the loop runs with the new target.
                    os.close();
                    conn.disconnect();
                    continue;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    String alt = resolveUrl();
                    if (TextUtils.isEmpty(alt) || alt.equals(this.url)) {
                        break;
                    }
                    this.url = alt;
                } catch (SSLHandshakeException e2) {
                    Log.w("Network", "ssl handshake exception: " + e2.getMessage());
                    if (sslRetried) {
                        break;
                    }
                    sslRetried = true;
                    AlbumApplication.installHttpsDefaults();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // restart the whole request from the stored url
                run();
                // Returning here keeps the failed delivery below from firing after the recursive
                // run has already delivered.
                return;
            }
            // Reached only through break, after an exception that is not retried.
            deliver(false, null);
        }
    }

    /**
     * GETs the URL and delivers the body as a single string, reporting failure when that string is
     * empty.
     */
    public static class GetTask extends BaseTask {
        public GetTask(String url, boolean secure, Callback callback, Object callbackArg) {
            super(url, secure, callback, callbackArg, false);
        }

        public GetTask(String url, boolean secure, Callback callback, Object callbackArg, boolean isSoftRef) {
            super(url, secure, callback, callbackArg, isSoftRef);
        }

        /**
         * Both flags are fields, not locals in run, so they survive the recursive restarts and cap
         * each kind of retry at one.
         */
        private boolean sslRetried;
        private boolean statusRetried;

        @Override
        public void run() {
            // Lines are appended with no separator, so line breaks in the body do not reach the
            // callback.
            String result = "";
            String targetUrl = url;
            boolean resolved = false;
            try {
                while (true) {
                    Log.d("Network", "http get: " + targetUrl);
                    // Each hop gets a fresh timestamp that is signed together with that hop's
                    // query.
                    long timestamp = AppUtils.currentTimeSeconds();
                    String encodedQueries = null;
                    if (secure) {
                        // drop any previous timestamp parameter before adding a fresh one
                        int start = targetUrl.indexOf("timestamp");
                        if (start != -1) {
                            int end = targetUrl.indexOf('&', start);
                            int pos;
                            if (end == -1) {
                                pos = start - 1;
                                if (targetUrl.charAt(pos) == '&') {
                                    start = pos;
                                }
                                targetUrl = targetUrl.replace(targetUrl.substring(start, targetUrl.length()), "");
                            } else {
                                targetUrl = targetUrl.replace(targetUrl.substring(start, end), "");
                            }
                        }
                        Uri.Builder ub = Uri.parse(targetUrl).buildUpon();
                        ub.appendQueryParameter("timestamp", String.valueOf(timestamp));
                        targetUrl = ub.build().toString();
                        // encodedQueries is the query exactly as sent, including the new
                        // timestamp, and is what the signature covers.
                        encodedQueries = ub.build().getEncodedQuery();
                    }
                    URL u = new URL(targetUrl);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    // Manual redirects let each hop get a new timestamp and signature.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Connection", "close");
                    if (secure && targetUrl.startsWith("https")) {
                        ((HttpsURLConnection) conn).setHostnameVerifier(LogHostnameVerifier.INSTANCE);
                        if (encodedQueries != null && !signRequest(conn, timestamp, encodedQueries.getBytes(StandardCharsets.UTF_8))) {
                            deliver(false, null);
                            return;
                        }
                    }
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 302) {
                        targetUrl = conn.getHeaderField("Location");
                    } else if (responseCode == 200) {
                        InputStream is = conn.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader br = new BufferedReader(isr);
                        while (true) {
                            String line = br.readLine();
                            if (line == null) {
                                break;
                            }
                            result = result + line;
                        }
                        br.close();
                        isr.close();
                        is.close();
                        conn.disconnect();
                        // An empty body counts as failure, but the empty string is still passed as
                        // the result.
                        deliver(!TextUtils.isEmpty(result), result);
                        return;
                    } else if ((responseCode == 403 || responseCode == 404) && secure) {
                        String alt = resolveUrl();
                        if (resolved || TextUtils.isEmpty(alt)) {
                            conn.disconnect();
                            deliver(false, null);
                            return;
                        } else {
                            resolved = true;
                            targetUrl = alt;
                        }
                    } else {
                        conn.disconnect();
                        deliver(false, null);
                        return;
                    }
                    // After a redirect or an endpoint switch the old connection is closed and the
                    // loop runs again.
                    conn.disconnect();
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                String alt = resolveUrl();
                if (!TextUtils.isEmpty(alt) && !alt.equals(this.url)) {
                    this.url = alt;
                    run();
                } else {
                    deliver(false, null);
                }
            } catch (ProtocolException e2) {
                String msg = e2.getMessage();
                if (msg == null || !msg.contains("Unexpected status line") || statusRetried) {
                    e2.printStackTrace();
                    deliver(false, null);
                    return;
                }
                statusRetried = true;
                run();
            } catch (SSLHandshakeException e3) {
                Log.w("Network", "ssl handshake exception: " + e3.getMessage());
                if (sslRetried) {
                    deliver(false, null);
                    return;
                }
                sslRetried = true;
                AlbumApplication.installHttpsDefaults();
                run();
            } catch (Exception e4) {
                e4.printStackTrace();
                deliver(false, null);
            }
        }
    }

    /**
     * Streams the response body into filePath, creating its parent directories first, and delivers
     * success with a null result.
     */
    public static class DownloadTask extends BaseTask {
        public String filePath;

        public DownloadTask(String url, boolean secure, String filePath, Callback callback, Object callbackArg) {
            super(url, secure, callback, callbackArg, false);
            this.filePath = filePath;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File fp = new File(ThumbnailFileUtils.getParentPath(filePath));
                // mkdirs returns false when the directories already exist; the result is ignored,
                // and a real failure shows up when the file is opened.
                fp.mkdirs();

                String targetUrl = url;
                long timestamp = AppUtils.currentTimeSeconds();
                String encodedQueries = null;
                // Unlike GetTask, any timestamp already present in url is kept and a second one is
                // appended.
                if (secure) {
                    Uri.Builder ub = Uri.parse(targetUrl).buildUpon();
                    ub.appendQueryParameter("timestamp", String.valueOf(timestamp));
                    targetUrl = ub.build().toString();
                    encodedQueries = ub.build().getEncodedQuery();
                }
                URL u = new URL(targetUrl);
                conn = (HttpURLConnection) u.openConnection();
                // Redirect handling and host name verification are left at the connection defaults
                // here.
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                // The https check uses the original url; a failed signature ends the task before
                // any data is read or the file is created.
                if (secure && url.startsWith("https") && encodedQueries != null && !signRequest(conn, timestamp, encodedQueries.getBytes(StandardCharsets.UTF_8))) {
                    deliver(false, null);
                    return;
                }
                is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // The file is created, or truncated if it exists, only after the response stream
                // has opened.
                fos = new FileOutputStream(filePath);
                byte[] buf = new byte[10240];
                while (true) {
                    int n = bis.read(buf);
                    if (n != -1) {
                        fos.write(buf, 0, n);
                    } else {
                        fos.flush();
                        fos.close();
                        bis.close();
                        is.close();
                        conn.disconnect();
                        deliver(true, null);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                    new File(filePath).delete();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                deliver(false, null);
            }
        }
    }

    /**
     * Holds the request target and the secure flag, and provides the shared signing, endpoint
     * mapping and delivery used by every task.
     */
    public static abstract class BaseTask implements Runnable {
        /**
         * Not final: the timeout handling in the subclasses replaces it with the mapped endpoint
         * before restarting.
         */
        public String url;
        /**
         * Weak or soft, so a queued task does not keep the callback's owner alive; if the
         * reference is cleared before delivery, the result is dropped.
         */
        public Reference<Callback> callback;
        public Reference<Object> callbackArg;
        public boolean secure;

        public BaseTask(String url, boolean secure, Callback callback, Object callbackArg, boolean isSoftRef) {
            this.url = url;
            this.secure = secure;
            this.callback = isSoftRef ? new SoftReference<>(callback) : new WeakReference<>(callback);
            this.callbackArg = isSoftRef ? new SoftReference<>(callbackArg) : new WeakReference<>(callbackArg);
        }

        /**
         * Sets the identity headers and then a Signature header holding the HMAC-SHA256 of bytes
         * followed by the 8-byte big-endian timestamp. It returns false, with the headers only
         * partly set, when the key or the MAC cannot be produced. It must run before the
         * connection sends anything, since request headers cannot be set after that.
         */
        public boolean signRequest(HttpURLConnection conn, long timestamp, byte[] bytes) {
            conn.setRequestProperty("Platform", "android");
            conn.setRequestProperty("DeviceId", AlbumApplication.deviceId);
            conn.setRequestProperty("AppName", AlbumApplication.packageName);
            conn.setRequestProperty("AppId", String.valueOf(AlbumApplication.appId));
            conn.setRequestProperty("AppChannel", AlbumApplication.channel);
            conn.setRequestProperty("VersionCode", Integer.toString(AlbumApplication.instance.versionCode));
            conn.setRequestProperty("Timestamp", String.valueOf(timestamp));
            Context context = AlbumApplication.instance;
            // the HMAC key is the MD5 of the app's signing certificate;
            // cache[0] marks a stored digest, cache[1..16] holds it
            byte[] cache = AppUtils.scratchBuffer;
            byte[] md5;
            // The labelled block ends either by a break with md5 holding the digest, or by falling
            // through with md5 set to null.
            resolve: {
                // Only the cache read and the cache store are locked, so two tasks that miss the
                // cache at the same time both compute the digest.
                synchronized (cache) {
                    if (cache[0] != 0) {
                        md5 = new byte[16];
                        System.arraycopy(cache, 1, md5, 0, 16);
                        break resolve;
                    }
                }
                try {
                    // Flag 64 asks the package manager for signatures; only the first signature's
                    // certificate bytes are hashed.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
                    if (packageInfo != null) {
                        Signature[] signatures = packageInfo.signatures;
                        if (signatures != null && signatures.length > 0) {
                            byte[] certificate = signatures[0].toByteArray();
                            try {
                                MessageDigest digest = MessageDigest.getInstance("MD5");
                                digest.update(certificate);
                                md5 = digest.digest();
                            } catch (Exception e) {
                                e.printStackTrace();
                                md5 = null;
                            }
                            if (md5 != null) {
                                byte[] store = AppUtils.scratchBuffer;
                                synchronized (store) {
                                    store[0] = 1;
                                    System.arraycopy(md5, 0, store, 1, 16);
                                    break resolve;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                md5 = null;
            }
            if (md5 == null) {
                return false;
            }
            try {
                SecretKeySpec keySpec = new SecretKeySpec(md5, "HmacSHA256");
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(keySpec);
                mac.update(bytes);
                // doFinal appends the timestamp after bytes: for timestamp 1, the last eight
                // message bytes are seven zero bytes followed by 01.
                byte[] hash = mac.doFinal(ByteBuffer.allocate(Long.BYTES).order(ByteOrder.BIG_ENDIAN).putLong(timestamp).array());
                conn.setRequestProperty("Signature", AppUtils.bytesToHex(hash));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Maps a known HTTP endpoint to its HTTPS replacement and keeps the query string. Any
         * other url, including the mapped HTTPS ones, comes back unchanged, which bounds the
         * fallback chains in the tasks.
         */
        public String resolveUrl() {
            String query = "";
            String base = url;
            // Everything from the first '?' onward is split off as the query and reattached after
            // the base has been mapped.
            int pos = url.indexOf('?');
            if (pos != -1) {
                base = url.substring(0, pos);
                query = url.substring(pos);
            }
            switch (base) {
                case "http://www.api-host.example/tagalbum/config.php":
                    base = "https://203.0.113.10:4433/api/tagalbum/config";
                    break;
                case "http://www.api-host.example/tagalbum/v2/location.php":
                    base = "https://203.0.113.10:4433/api/tagalbum/location";
                    break;
                case "http://www.api-host.example/tagalbum/v2/city_translate.php":
                    base = "https://203.0.113.10:4433/api/tagalbum/city_translate";
                    break;
                case "http://www.api-host.example/tagalbum/v2/fp_stat.php":
                    base = "https://203.0.113.10:4433/api/tagalbum/fp_stat";
                    break;
                case "http://www.api-host.example/qcloud/token.php":
                    base = "https://203.0.113.10:4433/api/qcloud/token";
                    break;
                case "http://www.api-host.example/pay/config.php":
                    base = "https://203.0.113.10:4433/api/pay/config";
                    break;
                case "http://www.api-host.example/ads/config.php":
                    base = "https://203.0.113.10:4433/api/ads/config";
                    break;
            }
            return base + query;
        }

        /**
         * Called on the worker thread. It does nothing if the callback has been collected, and
         * passes null as arg if only the argument has been.
         */
        public void deliver(boolean success, Object result) {
            Callback cb = callback.get();
            if (cb != null) {
                cb.onResult(success, result, callbackArg.get());
            }
        }
    }
}
