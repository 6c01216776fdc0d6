/*
 * Stand-in for the worldtimeapi.org time service (there is no internet here): a small HTTP server, the
 * JDK's own, on this machine. It answers GET /api/timezone/{Area}/{City} with JSON whose datetime is
 * the current time in that zone, as that service does.
 * The app's URL stays as written: the JVM's http.proxyHost and http.proxyPort settings send its request
 * here, and this server listens on http.proxyPort.
 */
package worldtime;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class TimeServer {

    private static HttpServer server;

    private TimeServer() {
    }

    // Starts the server once per process, on the port that http.proxyPort names.
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/timezone/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // "", "api", "timezone", Area, City
                String[] parts = exchange.getRequestURI().getPath().split("/");
                String zone = parts.length == 5 ? parts[3] + "/" + parts[4] : "";
                boolean known = "GET".equals(exchange.getRequestMethod()) && ZoneId.getAvailableZoneIds().contains(zone);
                DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx");
                String body = known
                        ? "{\"timezone\":\"" + zone + "\",\"datetime\":\"" + OffsetDateTime.now(ZoneId.of(zone)).format(format) + "\"}"
                        : "{\"error\":\"unknown location\"}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(known ? 200 : 404, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }
}
