package com.jd.jdlite.lib.home.view.xview;

/** Where an XView layer call stands. */
public enum EnumXViewCallStatus {
    XVIEWCALLSTATUS_NONE,
    XVIEWCALLSTATUS_CALLING,
    XVIEWCALLSTATUS_SUCCESS,
    XVIEWCALLSTATUS_CLOSE,
    XVIEWCALLSTATUS_ERROR
}
