// Stand-in for the cashier's pay server: it holds no orders and takes no payment, so every order it
// is asked about is unpaid (the pollers keep polling until their count runs out) and has no pay page.
package pay.server;

import java.util.ArrayList;
import java.util.List;

public final class CashierPayServer {
    /** The queries asked so far, as "orderId/queryType/pollCount". */
    public static final List<String> QUERIES = new ArrayList<>();

    private CashierPayServer() {
    }

    /**
     * The pay page (channels, amount) of an order, as the server's JSON text: null, for this
     * server holds no orders.
     */
    public static synchronized String requestPayPage(String orderId, String source) {
        QUERIES.add(orderId + "/page/" + source);
        return null;
    }

    /** Whether the order has been paid: never, here. */
    public static synchronized boolean isPaid(String orderId, String queryType, String pollCount) {
        QUERIES.add(orderId + "/" + queryType + "/" + pollCount);
        return false;
    }
}
