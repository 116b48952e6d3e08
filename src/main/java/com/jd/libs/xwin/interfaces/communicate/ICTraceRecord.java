package com.jd.libs.xwin.interfaces.communicate;

import java.util.Map;

/**
 * The trace of one XWin page (loads, bridge calls, resources), by name.
 */
public interface ICTraceRecord {

    Map<String, String> getTraces();
}
