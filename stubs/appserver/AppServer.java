package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's own server, as far as its city_translate, footprint-score and pay-config services go: a
 * loopback HTTP server on this machine. GET /tagalbum/v2/city_translate.php?country=..&city=.. (geocode.TranslateUtil)
 * answers the Chinese name of the city from the small table below (200, UTF-8 text), or 404 for a city it doesn't know.
 * POST /tagalbum/v2/fp_stat.php (app.footprint.StatUploader) takes a device's gzipped scores (this year, last year, all
 * time; checksum2 must be the MD5 of the request before it, else 400), keeps the latest ones per device and answers,
 * gzipped, "r0|r1|r2|1|0": for each score the share of the devices it has scores from that scored less, in percent,
 * then 1 (a rank is given) and 0 (the server's ad switch, off here). POST /pay/config.php (AlbumApplication) answers
 * the pay config: no channel enabled, unless a test's own call to setPayConfig set another; GET /res/NAME answers a
 * file a test's call to putFile hosts there (404 else). start() serves, with no scores, files or other pay config, on a
 * free loopback port and points the setting the app reads (the system property
 * tagalbum.server) at it.
 */
public class AppServer {
    static final String[][] CITIES = {
            {"Paris", "巴黎"}, {"London", "伦敦"}, {"New York", "纽约"}, {"Sydney", "悉尼"}, {"Tokyo", "东京"},
            {"Singapore", "新加坡"}, {"Hong Kong", "香港"}, {"Taipei", "台北"}, {"Beijing", "北京"}, {"Shanghai", "上海"},
    };

    static final Map<String, int[]> SCORES = new ConcurrentHashMap<>();
    static volatile String payConfig;
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** A file the server hosts from now on under /res/ (a test's own call), such as a pay config's QR code. */
    public static void putFile(String name, byte[] content) {
        FILES.put("/res/" + name, content);
    }

    /** The pay config the server answers from now on (a test's own call). */
    public static void setPayConfig(String json) {
        payConfig = json;
    }

    public static HttpServer start() throws IOException {
        SCORES.clear();
        FILES.clear();
        payConfig = "{\"weixin\":{\"disabled\":true,\"mode\":\"official\"},"
                + "\"alipay\":{\"disabled\":true,\"mode\":\"official\"}}";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tagalbum/v2/city_translate.php", exchange -> {
            String city = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("city=")) {
                    city = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
            String name = null;
            for (String[] entry : CITIES) {
                if (entry[0].equalsIgnoreCase(city)) {
                    name = entry[1];
                }
            }
            byte[] body = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(name == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/tagalbum/v2/fp_stat.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            String request;
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String pair : request.split("&")) {
                int eq = pair.indexOf('=');
                form.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
            }
            int signed = request.indexOf("&checksum2=");
            if (signed < 0 || !md5(request.substring(0, signed)).equalsIgnoreCase(form.get("checksum2"))) {
                send(exchange, 400, new byte[0]);
                return;
            }
            int[] mine = {Integer.parseInt(form.get("score_this_year")), Integer.parseInt(form.get("score_last_year")),
                    Integer.parseInt(form.get("score_all"))};
            SCORES.put(form.get("deviceId"), mine);
            StringBuilder reply = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                int less = 0;
                for (int[] other : SCORES.values()) {
                    less += other[i] < mine[i] ? 1 : 0;
                }
                reply.append(100f * less / SCORES.size()).append('|');
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                gzip.write(reply.append("1|0").toString().getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, 200, body.toByteArray());
        });
        server.createContext("/pay/config.php", exchange -> {
            exchange.getRequestBody().readAllBytes();
            send(exchange, 200, payConfig.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/res/", exchange -> {
            byte[] file = FILES.get(exchange.getRequestURI().getPath());
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        });
        server.start();
        System.setProperty("tagalbum.server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        return server;
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
