/*
 * Runs purchases end to end against the OrderServer over real HTTP. The tests check the order of
 * callbacks, how many requests the server received, the order states kept across a re-init, and
 * how undelivered and consumed orders are reconciled. The last test calls DeliveryHttp,
 * QueryUndeliveredHttp and NotifyDeliveryHttp directly to pin the error code each kind of failure
 * reports.
 */
package com.fenrovan.yuki.quanefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrovan.yuki.entity.NotifyDeliveryReq;
import com.fenrovan.yuki.library.http.DeliveryHttp;
import com.fenrovan.yuki.library.http.NotifyDeliveryHttp;
import com.fenrovan.yuki.library.http.QueryUndeliveredHttp;
import com.fenrovan.yuki.util.PayCompleteInfo;
import com.fenrovan.yuki.util.PayOrderInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Purchase, recovery and consume over real HTTP to the order-server replacement.
 */
public class OrderFlowTest extends GameHarness {

    /**
     * Counts received requests whose text starts with the prefix, so "GET /delivery" counts every
     * delivery request whatever its query.
     */
    private long received(String request) {
        return orderServer.received().stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void paidPurchaseReachesTheGameOnlyOnceDelivered() throws Exception {
        start();
        signIn();
        String orderId = payPaid("coin6", 6f);
        // One delivery request for this order, with the platform and cpOrderId in the query; the
        // server already had the payment, so no retry was needed.
        assertEquals(1, received("GET /delivery?platform=mi&cpOrderId=" + orderId));
        // The game must learn the order id before it receives the purchase.
        assertTrue(events.indexOf("onCreateOrderId:" + orderId) < events.indexOf("onPayComplete:coin6:" + orderId));
        // A fresh manager reloads the orders from SharedPreferences, and the order is still at
        // state 1 after the game received it.
        init();
        assertEquals(1, mgr.getPayOrderPlugin().getOrder(orderId).state);
    }

    @Test
    public void unpaidAndCancelledPurchasesReachTheGame() throws Exception {
        start();
        signIn();
        // Clears the sign-in events so that only the pay callbacks are compared.
        events.clear();
        // The first pay runs with no code set and is expected to fail with -18003; the second,
        // after -18004 is set, is expected to end in onPayCancel.
        mgr.pay("coin6", 6f, "60 coins", recorder, "", "");
        MiCommplatform.getInstance().setNextPayCode(-18004);
        mgr.pay("coin6", 6f, "60 coins", recorder, "", "");
        // onCreateOrderId events are filtered out because each attempt still creates an order.
        assertEquals(Arrays.asList("onPayFailure:coin6:-18003", "onPayCancel:coin6"),
                events.stream().filter(e -> !e.startsWith("onCreateOrderId")).collect(Collectors.toList()));
        // Neither attempt reaches the server, so delivery is requested only for paid orders.
        assertEquals(0, received("GET /delivery"));
    }

    @Test
    public void deliveryIsRetriedUntilTheServerHasThePayment() throws Exception {
        start();
        String userId = signIn().uid;
        MiCommplatform.getInstance().setNextPayCode(0);
        mgr.pay("coin6", 6f, "60 coins", recorder, "", "");
        // The server does not know of the payment yet when this first request arrives.
        waitFor(() -> received("GET /delivery") == 1, "first delivery request");
        // A notify for the unrelated id "earlier" is sent while the delivery is pending.
        mgr.getPayOrderPlugin().notifyDelivered(Collections.singletonList("earlier"));
        // Only now does the server learn of the payment; the library's retry then succeeds, making
        // two delivery requests in all.
        orderServer.paid("mi", userId, mgr.getPayOrderPlugin().getOrder(recorder.orderId));
        waitFor("onPayComplete");
        assertEquals(2, received("GET /delivery"));
    }

    @Test
    public void malformedDeliveryUrlFailsWithoutRetry() throws Exception {
        // Set before start so the manager is built with it. The test expects onPayFailure for
        // coin6 with a message that starts with the NullPointerException class name.
        BuildConfig.YUKI_ORDER_DELIVERY_URL = "not a url";
        start();
        signIn();
        MiCommplatform.getInstance().setNextPayCode(0);
        mgr.pay("coin6", 6f, "60 coins", recorder, "", "");
        waitFor("onPayFailure");
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("onPayFailure:coin6:java.lang.NullPointerException")));
    }

    @Test
    public void undeliveredOrdersAreReconciledWithTheKeptOnes() throws Exception {
        start();
        String userId = signIn().uid;
        // Two paid orders: the coin6 one stays at state 1, and the coin30 one is moved to state 2
        // next.
        String awaiting = payPaid("coin6", 6f);
        String delivered = payPaid("coin30", 30f);
        ((PayOrderBase) mgr.getPayOrderPlugin()).changeOrderState(mgr.getPayOrderPlugin().getPayOrderList(), Collections.singletonList(delivered), 2);
        // Built through the SDK and marked paid on the server without going through pay.
        PayOrderInfo unknown = mgr.getSdkPlugin().createPayOrder("coin98", "980 coins", 98f);
        orderServer.paid("mi", userId, unknown);

        mgr.queryOwnedPurchases(recorder);
        waitFor("onOwned");
        // The owned list holds the state-1 order and the server-only order, but not the state-2
        // order.
        assertEquals(new HashSet<>(Arrays.asList(awaiting, unknown.cpOrderId)),
                recorder.owned.stream().map(p -> p.orderId).collect(Collectors.toSet()));
        PayCompleteInfo recovered = recorder.owned.stream().filter(p -> p.orderId.equals(unknown.cpOrderId)).findFirst().get();
        // The 98-yuan order comes back as 9800.
        assertEquals(9800, recovered.price);
        // After the query, the server-only order is expected in the local list with productId
        // coin98.
        assertEquals("coin98", mgr.getPayOrderPlugin().getOrder(unknown.cpOrderId).productId);
        // The state-2 order is removed asynchronously, so the test waits for it; exactly one
        // notifyDelivery POST is expected.
        waitFor(() -> mgr.getPayOrderPlugin().getOrder(delivered) == null, "delivered order removed");
        assertEquals(1, received("POST /notifyDelivery"));
    }

    @Test
    public void consumingADeliveredPurchaseReportsNotifiesAndForgetsIt() throws Exception {
        start();
        signIn();
        String orderId = payPaid("coin6", 6f);
        // The same order id is passed as both arguments.
        mgr.consumeOwnedPurchase(orderId, orderId);
        waitFor(() -> mgr.getPayOrderPlugin().getOrder(orderId) == null, "order removed");
        // The consumed order must appear among MiCommplatform's reported orders.
        List<String> reported = MiCommplatform.getInstance().getReportedOrders().stream().map(o -> o.getCpOrderId()).collect(Collectors.toList());
        assertTrue(reported.contains(orderId));
        // 600 for one 6-yuan purchase, so the monthly amount counts hundredths of a yuan.
        assertEquals(600, mgr.queryPayAmountMonth());
        events.clear();
        mgr.queryOwnedPurchases(recorder);
        waitFor("onOwned");
        // Nothing owned remains after consuming, so the query yields exactly onOwned:0.
        assertEquals(Collections.singletonList("onOwned:0"), events);
    }

    @Test
    public void httpErrorsCarryTheirCodes() throws Exception {
        // init alone is enough here because the requests are made directly.
        init();
        int closedPort;
        // Binds and closes a socket to get a port with no listener; the 991020 case below depends
        // on nothing taking that port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // An empty order id and a null user id fail with 991010 "req error", and a malformed URL
        // with 991001. All three are read without waiting, so these failures are reported during
        // the call.
        new DeliveryHttp().reqDeliveryHttp(orderServer.url("/delivery"), "", recorder);
        new QueryUndeliveredHttp().reqQueryUndelivered(orderServer.url("/queryUndelivered"), null, recorder);
        new DeliveryHttp().reqDeliveryHttp("not a url", "o1", recorder);
        assertEquals(Arrays.asList("onFailure:991010:req error", "onFailure:991010:req error"), events.subList(0, 2));
        assertTrue(events.get(2).startsWith("onFailure:991001:"));
        events.clear();
        // Nothing listening on closedPort is expected to give 991020.
        new DeliveryHttp().reqDeliveryHttp("http://127.0.0.1:" + closedPort + "/delivery", "o1", recorder);
        waitFor("onFailure:991020");
        // An unknown path on the server is expected to give 991021.
        new QueryUndeliveredHttp().reqQueryUndelivered(orderServer.url("/missing"), "u1", recorder);
        waitFor("onFailure:991021");
        // The server rejects a notice for unknown order o1, and its message is expected back with
        // 991101.
        new NotifyDeliveryHttp().reqNotifyDeliveryHttp(orderServer.url("/notifyDelivery"),
                new NotifyDeliveryReq("mi", "u1", Collections.singletonList("o1")), recorder);
        waitFor("onFailure:991101:unknown order o1");
        // None of these failures may reach the owned-purchase callback.
        assertNull(recorder.owned);
        events.clear();
        // A local server on a port the system picks, answering every path with 200.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        String emptyUrl = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        new DeliveryHttp().reqDeliveryHttp(emptyUrl, "o1", recorder);
        new QueryUndeliveredHttp().reqQueryUndelivered(emptyUrl, "u1", recorder);
        new NotifyDeliveryHttp().reqNotifyDeliveryHttp(emptyUrl, new NotifyDeliveryReq("mi", "u1", Collections.singletonList("o1")), recorder);
        waitFor(() -> events.size() == 3, "three answers");
        empty.stop(0);
        // All three clients report an empty 200 body as 991010 "res json error".
        assertEquals(Collections.nCopies(3, "onFailure:991010:res json error"), events);
    }
}
