package com.weltetia.app.mall.bundle.nortenor.protocol.router;

/** The pay-complete page's router of links the host handles: the cashier's own inner router. */
public interface IInnerRouter extends com.jd.cashier.app.jdlibcutter.protocol.router.IInnerRouter {
}
