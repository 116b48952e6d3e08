package cashier.request;

import cashier.status.ResultCode;

/**
 * Base of the cashier's answer entities: the server's code and error, and how the request ended,
 * which the request sets before handing the entity on.
 */
public class BaseResponse {
    public String code;
    public String errorCode;
    public String errorMsg;
    /** Business error code and trace id of a failed answer, and whether the failure is fatal. */
    public String bizErrCode;
    public String tracerId;
    public String fatal;
    public String scene;
    private ResultCode resultCode = ResultCode.FAILED;

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /** Fills null parts of a parsed answer with empty ones; entities with nested parts override it. */
    public void checkNullObjAndInit() {
    }
}
