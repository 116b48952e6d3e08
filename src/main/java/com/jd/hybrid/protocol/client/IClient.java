package com.jd.hybrid.protocol.client;

/**
 * A client the app hands to the hybrid container: configuration, error reporting, page return.
 */
public interface IClient {
}
