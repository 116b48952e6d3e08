package com.weltetia.common.corepage.core;

import com.jd.silk.api.ITNPageContainer;
import com.jd.taronative.api.interfaces.IBridgeProcessor;

import org.json.JSONObject;

/**
 * A TN page container with the card-container (TNC) hooks of the feed pages: the page's script is
 * told before and after each request and render, of card clicks and of the page number, and the
 * page's exposure reporting runs through it.
 */
public interface ITnc extends ITNPageContainer {
    void setPageContainer(ITNPageContainer pageContainer);

    void setPageData(String key, Object obj);

    void beforeRequest(JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void afterRequest(JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void beforeRender(JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void afterRender(JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void nativeCardClick(JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void loadAlert(JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void loadTips(JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void broadcastPageNo(int pageNo);

    /** Runs the page script's method, retrying up to failTime times delay ms apart. */
    void executeJSMethod(String methodName, int failTime, int delay, IBridgeProcessor.IBridgeCallback callback);

    void executeJSMethod(String methodName, int failTime, int delay, JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void executeJSMethod(String methodName, JSONObject obj, IBridgeProcessor.IBridgeCallback callback);

    void setNeedITncMta(ITncMta mta);

    void manualCheckAndExpo();

    void resetExpotMta();

    void reset();
}
