/*
 * Stand-in for the app's web service (the ValidateNumber and ValidateVerificationCode requests
 * of RegistrationPage and ValidateNumber), which can't be had here. It runs on this machine only,
 * on 127.0.0.1, and keeps its codes and accounts in memory. The text message with the code is
 * printed on its output. Not part of the app's build.
 *
 *     java stubs/server/WebServiceStandIn.java 8080
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class WebServiceStandIn {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The code sent to each number, by its digits, until it is used. */
    private static final Map<String, String> codes = new HashMap<>();
    /** The accounts made on first verification, by the number's digits. */
    private static final Map<String, String> accounts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", WebServiceStandIn::handle);
        server.start();
        System.out.println("Web service stand-in on http://127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // The app sends the number as typed, "+" included, so only its digits count.
        String number = query.getOrDefault("number", "").replaceAll("[^0-9]+", "");
        String path = exchange.getRequestURI().getPath();
        String reply = "{\"success\":\"false\"}";
        if (path.endsWith("/ValidateNumber")) {
            if (number.length() >= 10 && number.length() <= 15) {
                String code = String.format("%05d", RANDOM.nextInt(100000));
                codes.put(number, code);
                System.out.println("Text message to +" + number + ": your verification code is " + code);
                reply = "{\"success\":\"true\"}";
            }
        } else if (path.endsWith("/ValidateVerificationCode")) {
            String code = codes.get(number);
            if (code != null && code.equals(query.get("randomnumber"))) {
                codes.remove(number);
                String account = accounts.computeIfAbsent(number, digits -> "\"username\":\"" + digits
                        + "\",\"balance\":\"0.00\",\"spverifycustomer\":\"false\",\"callhistory\":[]");
                System.out.println("Verified +" + number + " (country " + query.get("country") + ", device " + query.get("deviceid") + ")");
                reply = "{\"success\":\"true\"," + account + "}";
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
