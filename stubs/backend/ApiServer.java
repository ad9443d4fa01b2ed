// Small working replacement of the PHP voice backend (api.php), for tries and tests: calls and
// unread voicemail counts live in memory; bound to 127.0.0.1 alone.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {
    private static class Call {
        final String id;
        final String caller;
        final String callee;
        final String callerNumber;
        String status = "RINGING";

        Call(String id, String caller, String callee, String callerNumber) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.callerNumber = callerNumber;
        }
    }

    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final Map<String, Integer> unreadVoicemails = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    /** Serves every path ending in api.php on 127.0.0.1:port (0 takes a free port). */
    public static HttpServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        System.out.println("backend: listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        JsonObject reply = exchange.getRequestURI().getPath().endsWith("api.php") ? answer(query) : null;
        byte[] body = (reply == null ? "not found" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (reply == null ? "404" : reply));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        String action = query.getOrDefault("action", "");
        Call call = calls.get(query.get("call_id"));
        boolean success = true;
        switch (action) {
            case "heartbeat": {
                String user = query.get("username");
                if (user == null || user.isEmpty()) {
                    success = false;
                    break;
                }
                reply.add("incoming_call", null);
                reply.add("active_call", null);
                for (Call c : calls.values()) {
                    if (c.status.equals("RINGING") && c.callee.equalsIgnoreCase(user)) {
                        JsonObject incoming = new JsonObject();
                        incoming.addProperty("id", c.id);
                        incoming.addProperty("status", c.status);
                        incoming.addProperty("caller_username", c.caller);
                        incoming.addProperty("caller_number", c.callerNumber);
                        reply.add("incoming_call", incoming);
                    } else if (c.status.equals("ACTIVE") && (c.caller.equalsIgnoreCase(user) || c.callee.equalsIgnoreCase(user))) {
                        JsonObject active = new JsonObject();
                        active.addProperty("id", c.id);
                        active.addProperty("caller_username", c.caller);
                        active.addProperty("callee_username", c.callee);
                        reply.add("active_call", active);
                    }
                }
                reply.addProperty("unread_voicemails", unreadVoicemails.getOrDefault(user.toLowerCase(), 0));
                reply.addProperty("signal_display", "5G");
                break;
            }
            case "respond_call":
                success = call != null;
                if (success) {
                    call.status = "ACCEPT".equals(query.get("response")) ? "ACTIVE" : "ENDED";
                }
                break;
            case "end_call":
                success = call != null;
                if (success) {
                    call.status = "ENDED";
                }
                break;
            case "place_call": {
                Call placed = new Call(String.valueOf(calls.size() + 1), query.getOrDefault("caller", ""), query.getOrDefault("callee", ""), query.getOrDefault("caller_number", ""));
                calls.put(placed.id, placed);
                reply.addProperty("call_id", placed.id);
                break;
            }
            case "leave_voicemail":
                reply.addProperty("unread_voicemails", unreadVoicemails.merge(query.getOrDefault("username", "").toLowerCase(), 1, Integer::sum));
                break;
            default:
                success = false;
        }
        reply.addProperty("success", success);
        return reply;
    }
}
