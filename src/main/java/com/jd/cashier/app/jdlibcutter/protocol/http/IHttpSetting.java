package com.jd.cashier.app.jdlibcutter.protocol.http;

/** One request to the host's gateway: its function id, JSON body parameters and cache effect. */
public interface IHttpSetting {

    void setFunctionId(String functionId);

    void putJsonParam(String key, Object value);

    void setEffect(int effect);
}
