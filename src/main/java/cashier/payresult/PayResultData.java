/*
 * Plain holder for a payment result's code, flag, string extras and payload.
 */
package cashier.payresult;

import java.io.Serializable;
import java.util.Map;

public final class PayResultData {
    public int resultCode;
    public String flag;
    public Map<String, String> extras;
    public Serializable data;
}
