// STAND-IN for the maker's order server, which cannot be had here (see README); not the real code.
package com.fenrovan.yuki.stub;

import com.fenrovan.yuki.entity.DeliveryRes;
import com.fenrovan.yuki.entity.NotifyDeliveryReq;
import com.fenrovan.yuki.entity.QueryUndeliveredRes;
import com.fenrovan.yuki.entity.ResponseJsonData;
import com.fenrovan.yuki.library.http.HttpBase;
import com.fenrovan.yuki.util.PayOrderInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the maker's order server and analytics receiver, which cannot be had: the JDK's
 * HttpServer on 127.0.0.1 only, orders kept in memory. Every answer is {"Success":..,"Data":"<JSON>"}.
 * <ul>
 * <li>GET /delivery?platform=&amp;cpOrderId= : Data {"result":true} once the order is paid, false before.</li>
 * <li>GET /queryUndelivered?platform=&amp;userId= : Data {"list":[...]}, the user's paid orders not yet notified.</li>
 * <li>POST /notifyDelivery (NotifyDeliveryReq) : marks the orders delivered; Success false for an unknown one.</li>
 * <li>POST /analytics (one JSON event) : recorded.</li>
 * </ul>
 * paid() stands for the payment platform's paid notice (its server-to-server callback). received()
 * lists every request: method, URI and body.
 */
public class OrderServer {
    private static class PaidOrder {
        String platform;
        String userId;
        PayOrderInfo order;
        boolean delivered;
    }

    private final HttpServer server;
    private final Map<String, PaidOrder> orders = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();

    /**
     * Starts listening on 127.0.0.1:port; port 0 takes a free one.
     */
    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The payment platform's notice that the user paid this order.
     */
    public synchronized void paid(String platform, String userId, PayOrderInfo order) {
        PaidOrder paid = new PaidOrder();
        paid.platform = platform;
        paid.userId = userId;
        paid.order = HttpBase.toObject(HttpBase.toJson(order), PayOrderInfo.class);
        paid.order.state = 1;
        orders.put(platform + "/" + order.cpOrderId, paid);
    }

    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        ResponseJsonData res = new ResponseJsonData();
        res.Success = true;
        switch (exchange.getRequestURI().getPath()) {
            case "/delivery":
                DeliveryRes delivery = new DeliveryRes();
                delivery.result = orders.containsKey(query.get("platform") + "/" + query.get("cpOrderId"));
                res.Data = HttpBase.toJson(delivery);
                break;
            case "/queryUndelivered":
                QueryUndeliveredRes undelivered = new QueryUndeliveredRes();
                for (PaidOrder paid : orders.values()) {
                    if (!paid.delivered && paid.platform.equals(query.get("platform")) && paid.userId.equals(query.get("userId"))) {
                        undelivered.list.add(paid.order);
                    }
                }
                res.Data = HttpBase.toJson(undelivered);
                break;
            case "/notifyDelivery":
                res = notifyDelivery(HttpBase.toObject(body, NotifyDeliveryReq.class));
                break;
            case "/analytics":
                res.Data = "{}";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] out = HttpBase.toJson(res).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * Marks the orders delivered, or answers why not.
     */
    private ResponseJsonData notifyDelivery(NotifyDeliveryReq req) {
        ResponseJsonData res = new ResponseJsonData();
        if (req == null || req.cpOrderIds == null) {
            res.Data = "bad request";
            return res;
        }
        for (String cpOrderId : req.cpOrderIds) {
            if (!orders.containsKey(req.platform + "/" + cpOrderId)) {
                res.Data = "unknown order " + cpOrderId;
                return res;
            }
        }
        for (String cpOrderId : req.cpOrderIds) {
            orders.get(req.platform + "/" + cpOrderId).delivered = true;
        }
        res.Success = true;
        res.Data = "{}";
        return res;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
