package com.weltetia.common.recommend;

/** Function id of the recommend feed's page request. */
public class RecommendFunctionId {
    public static final String FUNCTIONID = "uniformRecommend";
}
