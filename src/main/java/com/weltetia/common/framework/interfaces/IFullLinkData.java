package com.weltetia.common.framework.interfaces;

import com.jd.framework.json.JDJSONObject;

/** A page that collects the timing and container data of its full load path, for its web page to read. */
public interface IFullLinkData {
    JDJSONObject getFullLinkData();
}
