package com.weltetia.fendania.interfaces;

/**
 * Receives the messages a worker posts to the native side.
 */
public interface WorkerMessageHandler {

    void onMessage(String message);
}
