package com.jd.lib.babel.ifloor.entity;

import java.util.Map;

/**
 * Which Babel (activity) page a floor or float belongs to, for its reports and links.
 */
public class PageInfo {

    public String activityId;

    public String page_id;

    public String pageName;

    public String pageParam;

    /** Whether the page sits on top of the home page ("1"). */
    public String topOfHomePage;

    /** Extra page values, e.g. "url". */
    public Map<String, String> extPageInfo;
}
