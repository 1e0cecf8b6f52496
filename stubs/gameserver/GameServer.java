/*
 * Stand-in for the game's login server and pay-order server (the game's own servers, not held
 * here; see README.md). It answers from what it is sent: a login with channel, uapi_key,
 * uapi_secret and sid gets a ucid derived from the sid; an order with every field that
 * IAPOnlineUC sends gets a new order id. Anything else gets {"status":"fail"}.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    private static final String[] LOGIN_FIELDS = {"channel", "uapi_key", "uapi_secret", "sid"};
    private static final String[] ORDER_FIELDS = {"uapi_key", "uapi_secret", "order_type", "money",
            "game_user_id", "game_server_id", "product_id", "product_name", "coin_num"};
    private static final String FAIL = "{\"status\":\"fail\"}";

    private final HttpServer server;
    private final AtomicLong lastOrderId = new AtomicLong(System.currentTimeMillis());
    private volatile Map<String, String> lastOrder;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> fields = readForm(exchange);
            answer(exchange, hasAll(fields, LOGIN_FIELDS)
                    ? "{\"status\":\"ok\",\"data\":{\"ucid\":\"" + ucidFor(fields.get("sid")) + "\"}}"
                    : FAIL);
        });
        server.createContext("/order", exchange -> {
            Map<String, String> fields = readForm(exchange);
            lastOrder = fields;
            answer(exchange, hasAll(fields, ORDER_FIELDS)
                    ? "{\"status\":\"ok\",\"data\":{\"order_id\":\"" + lastOrderId.incrementAndGet() + "\"}}"
                    : FAIL);
        });
    }

    /** Starts the server on localhost at port. */
    public static GameServer start(int port) throws IOException {
        GameServer gameServer = new GameServer(port);
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The user id that a login with this session id gets. */
    public static String ucidFor(String sid) {
        return Long.toString(sid.hashCode() & 0xffffffffL);
    }

    /** The last order id given. */
    public String getLastOrderId() {
        return Long.toString(lastOrderId.get());
    }

    /** The fields of the last order asked for. */
    public Map<String, String> getLastOrder() {
        return lastOrder;
    }

    private static boolean hasAll(Map<String, String> fields, String[] names) {
        for (String name : names) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on localhost at the port given, until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("game login and pay-order server stand-in on localhost:" + args[0]);
    }
}
