// Part of the payment SDK's page router stand-in: receives the router's JSON result.
package com.branorio.js.router;

public interface IRouterCallback {
    void onResult(String result);
}
