// Stand-in for the FIDO (fingerprint pay) SDK's result callback: told a result code and its data.
package com.jdcn.fido.sdk;

public interface IFidoCallback {
    void response(int resultCode, String resultData);
}
