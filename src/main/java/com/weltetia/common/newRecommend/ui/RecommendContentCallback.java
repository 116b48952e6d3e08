package com.weltetia.common.newRecommend.ui;

/** A host's hook on the recommend tab layout's content (set through setOnRecommendContentCallback). */
public interface RecommendContentCallback {
}
