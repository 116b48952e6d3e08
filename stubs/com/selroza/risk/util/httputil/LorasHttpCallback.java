/*
 * Stand-in for the risk SDK's HTTP callback: told how a request of the SDK ended.
 */
package com.selroza.risk.util.httputil;

public interface LorasHttpCallback {
    void onSuccess(String result);

    /** The request failed before it left the calling thread. */
    void onFailInCurentThread(int code, String msg);

    /** The request failed on the network thread. */
    void onFailInNetThread(int code, String msg);
}
