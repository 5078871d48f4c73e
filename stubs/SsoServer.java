/*
 * Stand-in for the SSO server, for trying and testing this service without one: it answers only
 * the two calls the service makes, from the live tickets it keeps. Not the real sign-in server.
 *
 * Start: java -Dfile.encoding=UTF-8 stubs/SsoServer.java PORT [TICKET...]
 * (PORT 0 takes a free port.) The tickets given are live until forceLogout ends them.
 *   POST /forceLogout  ticket=T      {"status":"success"} when T was live, else the error reply
 *   POST /expireCheck  tickets=[..]  the JSON array of the tickets that are not live
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SsoServer {

    static final Set<String> LIVE = ConcurrentHashMap.newKeySet();
    static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        LIVE.addAll(Arrays.asList(args).subList(1, args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/forceLogout", exchange -> {
            boolean ended = LIVE.remove(form(exchange).get("ticket"));
            reply(exchange, ended ? "{\"status\":\"success\"}"
                    : "{\"status\":\"error\",\"message\":\"用户已注销或已超期自动注销\"}");
        });
        server.createContext("/expireCheck", exchange -> {
            StringBuilder expired = new StringBuilder();
            Matcher ticket = JSON_STRING.matcher(form(exchange).getOrDefault("tickets", ""));
            while (ticket.find()) {
                if (!LIVE.contains(ticket.group(1))) {
                    expired.append(expired.length() == 0 ? "" : ",").append(ticket.group());
                }
            }
            reply(exchange, "[" + expired + "]");
        });
        server.start();
        System.out.println("SSO stand-in listening on http://localhost:" + server.getAddress().getPort());
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
