package com.weltetia.app.mall.bundle.nortenor.protocol.ui.title;

/**
 * Where title views sign up for theme changes: the cashier's, so the cashier's title listeners and
 * the pay-complete page's sign up alike.
 */
public interface ITitleThemeChangeEvent extends com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleThemeChangeEvent {
}
