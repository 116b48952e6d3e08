/*
 * Stand-in for the OAID (advertising id) SDK's result callback: told the outcome of one OAID request.
 */
package com.jd.android.sdk.oaid;

public interface OaidInfoRequestListener {
    void onResult(OaidInfo info);
}
