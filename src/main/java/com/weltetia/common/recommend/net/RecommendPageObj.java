package com.weltetia.common.recommend.net;

import com.weltetia.jdsdk.network.toolbox.HttpResponse;

/**
 * One recommend page answer held for the home page: the response, whether it came from the cache,
 * and whether it is still unread (a getter hands it out once and marks it no longer valid).
 */
public class RecommendPageObj {
    public final HttpResponse response;
    public final boolean isCache;
    public boolean isValid = true;

    public RecommendPageObj(HttpResponse response, boolean isCache) {
        this.response = response;
        this.isCache = isCache;
    }
}
