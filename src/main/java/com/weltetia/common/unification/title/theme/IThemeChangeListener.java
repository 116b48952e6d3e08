package com.weltetia.common.unification.title.theme;

/**
 * Told when the title theme of a page changes.
 */
public interface IThemeChangeListener {
    void onThemeChange(boolean isAlreadyBlack, String theme);
}
