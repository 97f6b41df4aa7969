// Stand-in for the race's backend hosts: serves GET /<host>/<path> from data/<host>/<path>[.json].
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Backend {
    /** Data folder, relative to the working directory (the repo root) unless -Dbackend.data is given. */
    static final Path DATA = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));

    private Backend() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving on 127.0.0.1; port 0 picks a free port, read it from getAddress(). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1));
        if (!Files.isRegularFile(file)) {
            file = file.resolveSibling(file.getFileName() + ".json");
        }
        boolean found = Files.isRegularFile(file);
        String name = file.getFileName().toString();
        exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain; charset=utf-8"
                : name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".kml") ? "application/vnd.google-earth.kml+xml; charset=utf-8"
                : "application/octet-stream");
        byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
