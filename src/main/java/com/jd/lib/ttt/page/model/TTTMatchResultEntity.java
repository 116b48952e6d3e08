package com.jd.lib.ttt.page.model;

/** The outcome of matching a url against the channel rules: the url to open and whether it matched. */
public class TTTMatchResultEntity {
    public final String url;
    public final boolean success;

    public TTTMatchResultEntity(String url) {
        this(url, false);
    }

    public TTTMatchResultEntity(String url, boolean success) {
        this.url = url;
        this.success = success;
    }
}
