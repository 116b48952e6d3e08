package com.weltetia.common.messagepop;

/** The native (TN) template a message pop shows: its id, package url, md5 and module. */
public class TaroConfig {
    public String templateId;
    public String url;
    public String md5;
    public String module;
}
