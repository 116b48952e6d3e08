package cashier.host;

import param.RequestParam;

/** The pay page's request: the order fields of its state, the page, and its order-submission flags as JSON. */
public class PayPageHost extends RequestParam {
    public String submitOrderExtFlagJson;
}
