package com.weltetia.common.web.uilistener;

import org.json.JSONObject;

/**
 * The web page's answers to the entries of its navigation bar's menu window.
 */
public interface WebViewNaviListener {

    void onClickPopCustom(String customParam);

    void onClickAddHome(JSONObject addHomeData);

    void onClickPopSearch();

    void onClickPopHome();

    void onClickPopFeedback();

    void onClickPopShare();

    void onClickPopMsg();
}
