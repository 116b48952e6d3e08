package com.weltetia.common.recommend;

/**
 * Fixed names and values of the recommend feed.
 */
public class RecommendConstant {
    /** System code of the dynamic (template-rendered) recommend floors; also the crash-report module. */
    public static final String DYNAMIC_RECOMMEND_SYSTEMCODE = "dynamicRecommend";
    /** Extra request parameter holding the page number. */
    public static final String RECOM_pageNoParamKey = "pageNo";
    /** Source value of requests from the home page's B layout. */
    public static final String HOME_B_SOURCE = "homeB";
    /** Feedback reason sent when the user deletes an item from the feed. */
    public static final String QUESTION_DELETE = "delete";
    /** Price unit shown before prices. */
    public static final String RECOMMEND_PRICE_UNIT = "¥";
}
