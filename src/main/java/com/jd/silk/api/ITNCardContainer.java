package com.jd.silk.api;

import android.view.View;
import android.widget.PopupWindow;

import com.jd.taronative.api.TNMutableConfig;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.view.TNExternalApi;

import org.json.JSONObject;

/**
 * One rendered template card: loads data into the template, gives its root view and runs its script
 * methods. Sizes are in px.
 */
public interface ITNCardContainer {

    View getRootView();

    View findViewByRefId(Object refId);

    void loadData(TNDataWrapper data, LoadCallback callback);

    void loadData(String data);

    void loadData(String data, LoadCallback callback);

    boolean checkTemplateMatch(String templateId);

    void executeJSMethod(String methodName, ITNExecuteJSResult callback, int queueTimeout, int executeTimeout,
                         Object... params);

    void refresh();

    void refreshWithoutBuild();

    void pause();

    void resume();

    void setBaseSize(float baseSize);

    void setContainerWidth(float width);

    void setContainerHeight(float height);

    void setLiveAssetsContent(JSONObject content);

    void setDebugData(JSONObject debugData);

    void setMutableConfig(TNMutableConfig mutableConfig);

    void setPopupWindow(PopupWindow popupWindow);

    TNExternalApi getTNExternalApi();

    String getId();

    void setId(String id);

    boolean isNewArch();

    /** Marks the card for a later teardown (the two-phase destroy). */
    void markedDestroy();

    void destroy();
}
