package com.weltetia.wireless.protocol;

/** Marker of a service protocol that ProtocolManager hands out by its interface class. */
public interface JDBaseProtocol {
}
