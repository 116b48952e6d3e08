package com.weltetia.sdk.jdshare;

/**
 * Told how a share ended: the result code (the ShareResult codes, 11 when the share went out) and
 * the channel it went to, e.g. "CopyURL".
 */
public interface IShare {

    void a(int result, String channel);
}
