package com.jd.cashier.app.jdlibcutter.protocol.http;

/** The host's settings of one request, handed to the listener before it is sent. */
public interface IHttpConfig {
}
