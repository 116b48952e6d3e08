package com.weltetia.common.feedContainer;

import org.json.JSONObject;

/** What a TN feed page asks its server for and passes on to its cards. */
public class JDFeedPageParam {
    public String functionId;
    public String pageId;
    public String pageName;
    /** The TN module of the page's cards. */
    public String pageModule;
    public int source;
    public String sourceExt;
    /** The business body of the request, as JSON text. */
    public String businessParam;
    /** Business parameters put into every request. */
    public JSONObject businessRequestParam;
    /** The open-app parameters the page was opened with, passed on to every card. */
    public JSONObject openAppParam;
    /** Position of the first card of the first page. */
    public int feedStartPo;
}
