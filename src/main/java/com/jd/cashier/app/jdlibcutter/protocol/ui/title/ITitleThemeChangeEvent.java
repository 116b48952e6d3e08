package com.jd.cashier.app.jdlibcutter.protocol.ui.title;

/**
 * Where title views sign up for theme changes.
 */
public interface ITitleThemeChangeEvent {

    void registerTitleThemeChangeEvent(ITitleThemeChangeListener listener);

    void unRegisterTitleThemeChangeEvent(ITitleThemeChangeListener listener);
}
