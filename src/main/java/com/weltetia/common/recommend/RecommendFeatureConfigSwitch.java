package com.weltetia.common.recommend;

import androidx.collection.b_2;

public class RecommendFeatureConfigSwitch {
    private final static String JDUniformRecommend = "JDUniformRecommend";
    private final static String JDUniformRecommendmMyJdCache = "JDUniformRecommendmMyJdCache";

    /**
     * Passes the cache key constant as both the second and third argument, with "1" last.
     */
    public static boolean myJdUseCache() {
        return b_2.b(
            JDUniformRecommend, JDUniformRecommendmMyJdCache, JDUniformRecommendmMyJdCache, "1");
    }
}
