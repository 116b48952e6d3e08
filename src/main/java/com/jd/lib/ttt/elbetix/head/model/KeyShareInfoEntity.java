package com.jd.lib.ttt.elbetix.head.model;

/**
 * The head's key-share block; the head keeps and merges it as a whole.
 */
public class KeyShareInfoEntity {
    /** Filled, in this order, into the key-share JSON template. */
    public String url;
    public String endTime;
    public String keyChannel;
    public String keyImg;
    public String keyTitle;
    public String encodeActivityId;
    public String keyContent;
}
