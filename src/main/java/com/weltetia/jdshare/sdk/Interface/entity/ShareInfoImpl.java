package com.weltetia.jdshare.sdk.Interface.entity;

import java.util.Map;

/**
 * An item of a share panel's channel grid (a local channel or a server-sent one).
 */
public interface ShareInfoImpl {
    /** Extra report parameters of the item, merged into the click report. */
    Map<String, String> getMtaParams();
}
