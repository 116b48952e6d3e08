package cashier.event;

import java.util.HashMap;

/**
 * How a cashier payment ended, as the short-finish page receives it: the result code (1000, 2000,
 * 4000), the scene, the links to follow, the success toast settings and the extras for the next page.
 */
public class CashierResultEvent {
    public int code;
    public String scene;
    public String jumpUrl;
    public String redirectUrl;
    public String successType;
    public String toastMessage;
    public HashMap<String, String> extras;
}
