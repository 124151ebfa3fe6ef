// Stand-in for the ECPayment server (billing, plain): on 127.0.0.1, a free port. GET
// /ECPayment/ECPayPurchase answers {"code": 1, "Result": "<checkout URL>"}, or a code other than 1
// naming what is missing; the checkout page it points to stays unpaid.
package com.aldatia.ecpayment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ECPaymentServer {
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ECPayment/ECPayPurchase", this::purchase);
        server.createContext("/ECPayment/Checkout", exchange ->
                answer(exchange, "text/html", "<html><body>" + exchange.getRequestURI().getQuery()
                        + "<p>Unpaid</p></body></html>"));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void purchase(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JSONObject body = new JSONObject();
        try {
            for (String key : new String[] {"AppID", "UID", "ItemID"}) {
                if (query.getOrDefault(key, "").isEmpty()) {
                    body.put("code", -1).put("Result", key + " is missing");
                    answer(exchange, "application/json", body.toString());
                    return;
                }
            }
            StringBuilder checkout = new StringBuilder(baseUrl()).append("/ECPayment/Checkout");
            char separator = '?';
            for (String key : new String[] {"GameOrder", "ItemID", "UID"}) {
                checkout.append(separator).append(key).append('=')
                        .append(URLEncoder.encode(query.getOrDefault(key, ""), "UTF-8"));
                separator = '&';
            }
            body.put("code", 1).put("Result", checkout.toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        answer(exchange, "application/json", body.toString());
    }

    private static void answer(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
