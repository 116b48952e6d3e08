package com.weltetia.common.marketing.interfaces;

/**
 * A page that reports its scrolling to one {@link ICommunicateListener}.
 */
public interface ISetCommunicateListener {

    void setCommunicateListener(ICommunicateListener listener);

    ICommunicateListener getCommunicateListener();
}
