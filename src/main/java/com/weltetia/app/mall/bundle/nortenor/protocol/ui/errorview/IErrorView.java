package com.weltetia.app.mall.bundle.nortenor.protocol.ui.errorview;

/** The pay-complete page's error view maker: the cashier's own. */
public interface IErrorView extends com.jd.cashier.app.jdlibcutter.protocol.ui.errorview.IErrorView {
}
