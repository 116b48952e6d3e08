package com.weltetia.app.mall.bundle.nortenor.protocol.router;

/** The pay-complete page's router of web links: the cashier's own. */
public interface IWebRouter extends com.jd.cashier.app.jdlibcutter.protocol.router.IWebRouter {
}
