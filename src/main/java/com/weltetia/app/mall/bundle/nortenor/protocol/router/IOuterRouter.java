package com.weltetia.app.mall.bundle.nortenor.protocol.router;

/** The pay-complete page's router of links opened outside the host: the cashier's own. */
public interface IOuterRouter extends com.jd.cashier.app.jdlibcutter.protocol.router.IOuterRouter {
}
