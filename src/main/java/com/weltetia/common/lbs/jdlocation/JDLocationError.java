/*
 * A code and message pair filled by setters; unset, they read 0 and null.
 */
package com.weltetia.common.lbs.jdlocation;

/** Why a location request failed. */
public class JDLocationError {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
