// Stand-in for the cashier's pay server: it takes no payment, so every order it is asked about is unpaid (the
// pollers keep polling until their count runs out). Its orders are the data file stubs/answers/platPayChannel.json
// (order id -> the pay page's answer, found as the gateway stand-in finds its files); an order it does not hold
// (or no order id) is refused with an error code and message.
package pay.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class CashierPayServer {
    /** The queries asked so far, as "orderId/queryType/pollCount". */
    public static final List<String> QUERIES = new ArrayList<>();

    private CashierPayServer() {
    }

    /** The pay page (channels, amount) of an order, as the server's JSON text. */
    public static synchronized String requestPayPage(String orderId, String source) {
        QUERIES.add(orderId + "/page/" + source);
        JSONObject page = null;
        File file = HttpGroup.answerFile("platPayChannel");
        try {
            if (file != null && orderId != null) {
                page = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONObject(orderId);
            }
        } catch (Exception e) {
            page = null;
        }
        if (page == null) {
            page = new JSONObject();
            page.put("code", "0");
            page.put("errorCode", "ORDER_NOT_FOUND");
            page.put("errorMsg", "No such order");
        }
        return page.toJSONString();
    }

    /** Whether the order has been paid: never, here. */
    public static synchronized boolean isPaid(String orderId, String queryType, String pollCount) {
        QUERIES.add(orderId + "/" + queryType + "/" + pollCount);
        return false;
    }
}
