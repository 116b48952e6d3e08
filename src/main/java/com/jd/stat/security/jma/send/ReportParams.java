package com.jd.stat.security.jma.send;

/** Where one report of the security module goes: the address of the SDK's server. */
public final class ReportParams {

    private final String url;

    private ReportParams(String url) {
        this.url = url;
    }

    /** Parameters addressed to the SDK's configured server. */
    public static ReportParams create() {
        return new ReportParams(SendUrlProvider.getConfigUrl());
    }

    public String getUrl() {
        return url;
    }
}
