package com.jd.jdlite.lib.home.view.xview;

/** Hears how an XView layer call ended: "onSuccess" or "onFailed". */
public interface IXViewShowStatus {
    void xviewShowStatus(String status);
}
