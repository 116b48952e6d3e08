package com.weltetia.common.recommend.outer;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.Map;

/** The recommend feed as a host page embeds it: its view, its scrolling, its loads and its events. */
public interface IContactOuter {
    /** Hears how a load ended; params are the load's own parameters. */
    interface OnRequestListenerOuter {
        void onSuccess(JSONObject params);

        void onFailed(JSONObject params);
    }

    /** Hears the feed's events (their type and parameters). */
    interface RecommendEventListenerOuter {
        void onEvent(String type, Map<String, Object> params);
    }

    void addScrollListener(RecyclerView.OnScrollListener listener);

    void allScrollToTop();

    int getCurrentScrollOffset();

    ViewGroup getRootContainer();

    int getTabLayoutHeight();

    boolean isEmpty();

    boolean isListAtTop();

    /** Loads the feed: "loadType" 2 for the next page, else afresh; "requestParams" and "skus" go with the request. */
    void loadData(JSONObject params, OnRequestListenerOuter listener);

    void recommendScroll(int dx, int dy);

    void setCommonEventListener(RecommendEventListenerOuter listener);
}
