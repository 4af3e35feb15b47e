// Stand-in for the licence server (the real one can't be had here). It listens on the address
// that R.string.license_server_url names (127.0.0.1:8765) and refuses every key it is asked.
// Run: java stubs/license-server/LicenseServer.java
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/activate", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"activated\":false,\"message\":\"License key refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Licence server stand-in on 127.0.0.1:" + port + ": refuses every key");
    }
}
