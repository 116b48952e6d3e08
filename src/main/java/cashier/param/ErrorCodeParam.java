package cashier.param;

import param.RequestParam;

/**
 * The error-code report's values: the cashier's error code and message and the page's extra
 * info (channel and order from RequestParam).
 */
public class ErrorCodeParam extends RequestParam {
    public String errorCode;
    public String errorMessage;
    public String extraInfo;
}
