// Stand-in for the verification SDK's API response (com.jd.aips.verify.api.ResultDataWrapper).
package com.jd.aips.verify.api;

public class ResultDataWrapper {
    public int code;
    public long duration;
    public Data data;

    public static class Data {
        public String verifyId;
    }
}
