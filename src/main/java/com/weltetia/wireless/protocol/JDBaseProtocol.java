package com.weltetia.wireless.protocol;

/** A service the app registers once with ProtocolManager for SDKs to look up by its interface. */
public interface JDBaseProtocol {
}
