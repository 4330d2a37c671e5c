package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's own server, as far as its city_translate service goes (geocode.TranslateUtil calls it): a
 * loopback HTTP server on this machine. GET /tagalbum/v2/city_translate.php?country=..&city=.. answers the Chinese name
 * of the city from the small table below (200, UTF-8 text), or 404 for a city it doesn't know. start() serves on a
 * free loopback port and points the setting TranslateUtil reads (the system property tagalbum.server) at it.
 */
public class AppServer {
    static final String[][] CITIES = {
            {"Paris", "巴黎"}, {"London", "伦敦"}, {"New York", "纽约"}, {"Sydney", "悉尼"}, {"Tokyo", "东京"},
            {"Singapore", "新加坡"}, {"Hong Kong", "香港"}, {"Taipei", "台北"}, {"Beijing", "北京"}, {"Shanghai", "上海"},
    };

    public static HttpServer start() throws IOException {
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
        server.start();
        System.setProperty("tagalbum.server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        return server;
    }
}
