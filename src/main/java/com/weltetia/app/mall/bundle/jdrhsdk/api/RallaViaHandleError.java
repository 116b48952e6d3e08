package com.weltetia.app.mall.bundle.jdrhsdk.api;

/**
 * Error code and message of a failed risk-handling request.
 */
public class RallaViaHandleError {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
