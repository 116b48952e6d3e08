package com.weltetia.jdshare.sdk.entity;

/**
 * Outcome of one share: a result code (0 none yet, 1 handed to a channel, 3 failed; for key
 * shares 11 copied, 12 tip failed, 13 dialog closed) and the channel used.
 */
public class ShareResult {
    public int shareResult;
    public String sharedChannel;
}
