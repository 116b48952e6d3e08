package com.weltetia.common.recommend.net;

/** What the home page passes to its early recommend request: the extra recommend parameter it sends. */
public class RecommendHomeParam {
    /** Sent as the request's "recommendParam" when not empty. */
    public String netExtentParam;
}
