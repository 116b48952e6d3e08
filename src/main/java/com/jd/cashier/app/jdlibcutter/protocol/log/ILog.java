/*
 * Sends the cashier's debug and error lines to the host logger.
 */
package com.jd.cashier.app.jdlibcutter.protocol.log;

/**
 * The host logger.
 */
public interface ILog {

    void d(String tag, String msg);

    void e(String tag, String msg);
}
