package com.weltetia.app.mall.bundle.nortenor.protocol.ui.title;

/**
 * Told when the host title theme changes.
 */
public interface ITitleThemeChangeListener {

    void onThemeChange(boolean isThemeChange, String themeName);
}
