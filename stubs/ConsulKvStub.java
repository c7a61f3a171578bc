/*
 * Serves an in-memory key store on loopback HTTP, shaped like Consul's KV endpoints.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * A stand-in for a Consul agent's KV store, for tests and tries: no Consul agent is to be had here.
 * It keeps keys in memory and serves only what ConsulConfigurationSource and its tests call:
 * PUT /v1/kv/key, GET /v1/kv/key and GET /v1/kv/prefix?recurse.
 * Start it with: java stubs/ConsulKvStub.java 8500
 */
public class ConsulKvStub {
    static final String PATH = "/v1/kv/";
    static final Map<String, byte[]> store = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8500;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, ConsulKvStub::handle);
        server.start();
        System.out.println("Consul KV stand-in listening on 127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring(PATH.length());
        // Any method but PUT is read as a GET, unlike Consul, which deletes the key on DELETE.
        if ("PUT".equals(exchange.getRequestMethod())) {
            store.put(key, exchange.getRequestBody().readAllBytes());
            send(exchange, 200, "true");
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        boolean recurse = query != null && query.matches("(.*&)?recurse(=.*)?(&.*)?");
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, byte[]> entry : store.entrySet()) {
            if (recurse ? entry.getKey().startsWith(key) : entry.getKey().equals(key)) {
                // Entries hold only Key and Value, unlike Consul's, which also carry Flags and
                // index fields.
                json.append(json.length() == 0 ? "[" : ",")
                        .append("{\"Key\":\"").append(escape(entry.getKey()))
                        .append("\",\"Value\":\"").append(Base64.getEncoder().encodeToString(entry.getValue()))
                        .append("\"}");
            }
        }
        if (json.length() == 0) {
            send(exchange, 404, "");
        } else {
            send(exchange, 200, json.append("]").toString());
        }
    }

    static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            escaped.append(c == '"' || c == '\\' || c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return escaped.toString();
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
