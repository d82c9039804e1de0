/*
 * Stand-in for the shop site, which these machines can't reach. It answers the app's login from
 * stubs/accounts.txt and serves the files of stubs/attachs/ under /attachs/. The app reaches it
 * through the JVM's HTTP proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Start: java stubs/ShopSite.java <port>   (from the project's root)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShopSite {
    static final Path DIR = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("shop site stand-in on port " + args[0]);
    }

    /** Starts the stand-in on port (0: any free one) and returns its server. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/passport/login", ShopSite::login);
        server.createContext("/attachs/", ShopSite::attachment);
        server.start();
        return server;
    }

    /** Form fields account and password: that account's fields and a fresh session cookie, or an error. */
    static void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String answer = "{\"error\":\"用户名或密码错误\"}";
        // accounts.txt: a line an account, "name password {fields as JSON}"
        for (String line : Files.readAllLines(DIR.resolve("accounts.txt"), StandardCharsets.UTF_8)) {
            String[] account = line.split(" ", 3);
            if (account.length == 3 && account[0].equals(form.get("account")) && account[1].equals(form.get("password"))) {
                answer = account[2];
                exchange.getResponseHeaders().add("Set-Cookie", "session_id=" + UUID.randomUUID() + "; path=/");
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    static void attachment(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("attachs").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
