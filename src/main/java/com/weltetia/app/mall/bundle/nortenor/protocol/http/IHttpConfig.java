package com.weltetia.app.mall.bundle.nortenor.protocol.http;

/** The pay-complete page's request settings: the cashier's own. */
public interface IHttpConfig extends com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig {
}
