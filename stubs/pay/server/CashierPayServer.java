// Stand-in for the cashier's pay-status server: no payment is ever taken here, so every order it
// is asked about is unpaid, and the pollers keep polling until their count runs out.
package pay.server;

import java.util.ArrayList;
import java.util.List;

public final class CashierPayServer {
    /** The queries asked so far, as "orderId/queryType/pollCount". */
    public static final List<String> QUERIES = new ArrayList<>();

    private CashierPayServer() {
    }

    /** Whether the order has been paid: never, here. */
    public static synchronized boolean isPaid(String orderId, String queryType, String pollCount) {
        QUERIES.add(orderId + "/" + queryType + "/" + pollCount);
        return false;
    }
}
