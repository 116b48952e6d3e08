package com.weltetia.common.babelrn.common;

/**
 * A page that the native TTT frame can refresh.
 */
public interface BaseNativeCallBack {

    void refreshDataOnly();

    void topRefresh(boolean refresh);

    void refreshDataResetTTTParams();

    void refreshDataWithUrl(String url, String cpsUrl);
}
