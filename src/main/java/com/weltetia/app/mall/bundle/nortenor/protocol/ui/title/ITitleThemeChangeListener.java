package com.weltetia.app.mall.bundle.nortenor.protocol.ui.title;

/**
 * Told when the host title theme changes: the cashier's title listener.
 */
public interface ITitleThemeChangeListener extends com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleThemeChangeListener {

    void onThemeChange(boolean isThemeChange, String themeName);
}
