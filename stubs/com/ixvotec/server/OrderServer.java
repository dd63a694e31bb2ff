// Stand-in for the game's order server (not the real server). It answers the three paths the
// carrier agents post to: it checks the sign with the project's SnsSigCheck over the request's
// fields (query and form alike, less the sign) and the path, and gives a new order id for each
// good request. HTTPS with the key pair of javax.net.ssl.keyStore.
package com.ixvotec.server;

import com.ixvotec.sig.SnsSigCheck;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public class OrderServer implements HttpHandler {

    private static final String[][] PATHS = {
            // path, sign key, field of the order id
            {"/dx/pay/getOrderId", "YOUR_APP_SECRET&", "orderId"},
            {"/uni/pay/get_order", "YOUR_UNICOM_SIGN_KEY&", "oid"},
            {"/mno/pay/get_order", "YOUR_CMBILLING_KEY&", "orderId"},
    };

    /** Starts the server on the port; stop it with stop(0). */
    public static HttpsServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", new OrderServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        HashMap<String, String> fields = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        String sign = fields.remove("sign");
        String answer = null;
        for (String[] p : PATHS) {
            if (p[0].equals(path)) {
                answer = answer(exchange.getRequestMethod(), path, fields, sign, p[1], p[2]);
            }
        }
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String method, String path, HashMap<String, String> fields, String sign,
                                 String key, String idField) {
        String productCode = fields.get("productCode");
        if (productCode == null || productCode.isEmpty()) {
            return "{\"res_code\":2,\"msg\":\"no productCode\"}";
        }
        try {
            if (!SnsSigCheck.makeSig(method, path, fields, key).equals(sign)) {
                return "{\"res_code\":1,\"msg\":\"wrong sign\"}";
            }
        } catch (Exception e) {
            return "{\"res_code\":1,\"msg\":\"wrong sign\"}";
        }
        return "{\"res_code\":0,\"" + idField + "\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}";
    }

    private static void parse(String text, HashMap<String, String> fields) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
