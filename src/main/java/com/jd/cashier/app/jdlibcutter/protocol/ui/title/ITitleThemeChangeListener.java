package com.jd.cashier.app.jdlibcutter.protocol.ui.title;

/**
 * Told when the host title theme changes.
 */
public interface ITitleThemeChangeListener {

    void onThemeChange(boolean isThemeChange, String themeName);
}
