package com.jd.network.protocol;

import com.jd.network.protocol.model.Request;
import com.weltetia.wireless.protocol.JDBaseProtocol;

/** The app's network stack as SDKs use it: sends one request and reports to its listener. */
public interface JDNetworkProtocol extends JDBaseProtocol {
    void a(Request request);
}
