package com.weltetia.wireless.protocol;

/** Makes the implementation of one protocol when it is first asked for. */
public interface ProtocolInstanceFactory<T extends JDBaseProtocol> {
    T create();
}
