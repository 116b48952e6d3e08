package com.weltetia.common.newRecommend.ui;

/** The settings of a recommend list that its pages and cards may change. */
public interface IRecommendConfigContact {
    /** The interaction mode the feed reports to the home page with its next request. */
    void setInteractionToHomeExtentParam(String mode);
}
