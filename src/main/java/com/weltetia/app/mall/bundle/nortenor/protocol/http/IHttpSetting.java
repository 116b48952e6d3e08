package com.weltetia.app.mall.bundle.nortenor.protocol.http;

import androidx.fragment.app.FragmentActivity;

/** One pay-complete page request: the cashier's request plus its host, listener and sending. */
public interface IHttpSetting extends com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting {

    void setHost(String host);

    void setNotifyUser(boolean notifyUser);

    void setListener(HttpListener listener);

    void doRequest();

    void doRequest(FragmentActivity activity);
}
