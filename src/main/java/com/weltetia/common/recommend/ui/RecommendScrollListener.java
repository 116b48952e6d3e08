package com.weltetia.common.recommend.ui;

/** Hears how far (px) a recommend list has scrolled from its top. */
public interface RecommendScrollListener {
    void offset(int offset);
}
