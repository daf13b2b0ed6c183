/*
 * Stands in for the Parse server (parse-server with a "SendEmail" cloud function that mails through a
 * mail provider): POST /parse/functions/SendEmail with the app's X-Parse-Application-Id appends the
 * mail's to, from and text to an outbox file instead of sending it. JDK only.
 * Run: java stubs/parse/server/ParseServerStandIn.java 1337 target/outbox.txt [applicationId]
 */
package parse.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseServerStandIn {
    public static final String APP_ID = "applock100";

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : APP_ID);
        System.out.println("Parse stand-in on http://127.0.0.1:" + args[0] + "/parse/, outbox " + args[1]);
    }

    public static HttpServer start(int port, File outbox) throws IOException {
        return start(port, outbox, APP_ID);
    }

    /** Stop with server.stop(0). */
    public static HttpServer start(int port, final File outbox, final String appId) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, outbox, appId));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File outbox, String appId) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Any other method or path gets a 404 here, unlike parse-server, which serves many other
        // routes besides cloud functions.
        if (!"POST".equals(exchange.getRequestMethod())
                || !"/parse/functions/SendEmail".equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "{\"code\":141,\"error\":\"not found\"}");
        } else if (!appId.equals(exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
            reply(exchange, 403, "{\"code\":119,\"error\":\"unauthorized\"}");
        } else {
            String to = field(body, "to");
            if (to == null || to.isEmpty()) {
                reply(exchange, 400, "{\"code\":141,\"error\":\"missing to\"}");
                return;
            }
            String mail = "to: " + to + "\nfrom: " + field(body, "from") + "\ntext: " + field(body, "text") + "\n\n";
            synchronized (ParseServerStandIn.class) {
                Files.writeString(outbox.toPath(), mail, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            reply(exchange, 200, "{\"result\":\"sent\"}");
        }
    }

    /** The string value of a top-level field of a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
