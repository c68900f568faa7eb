/*
 * Stand-in for the game's online score server, which can't be had here. Not the real server: a
 * small HTTP server that keeps the submitted scores in memory while it runs.
 *
 * POST name=...&score=... keeps a score; GET answers with the ten best, best first, as
 * "name~~score~~" pairs, or "null~~null" while it holds none.
 *
 * Start: java stubs/ScoreServer.java [port]   (8765 by default, the port that the jar's
 * Score-Server attribute names)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    private static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/scores", ScoreServer::handle);
        server.start();
        System.out.println("Score server stand-in on port " + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            String name = null, score = null;
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                if (kv[0].equals("name")) name = value;
                if (kv[0].equals("score")) score = value;
            }
            if (name == null || name.isEmpty() || name.contains("~") || score == null || !score.matches("\\d{1,9}")) {
                reply(exchange, 400, "bad score");
                return;
            }
            scores.add(new String[] {name, score});
            scores.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
            reply(exchange, 200, "ok");
            return;
        }
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < Math.min(10, scores.size()); i++) {
            board.append(scores.get(i)[0]).append("~~").append(scores.get(i)[1]).append("~~");
        }
        reply(exchange, 200, scores.isEmpty() ? "null~~null" : board.toString());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
