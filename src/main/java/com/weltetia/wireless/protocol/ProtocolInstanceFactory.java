package com.weltetia.wireless.protocol;

/** Creates the implementation of a protocol when it is first looked up. */
public interface ProtocolInstanceFactory<T extends JDBaseProtocol> {
    T create();
}
