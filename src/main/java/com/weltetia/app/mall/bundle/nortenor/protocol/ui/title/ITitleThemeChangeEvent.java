package com.weltetia.app.mall.bundle.nortenor.protocol.ui.title;

/**
 * Where title views sign up for theme changes.
 */
public interface ITitleThemeChangeEvent {

    void registerTitleThemeChangeEvent(ITitleThemeChangeListener listener);

    void unRegisterTitleThemeChangeEvent(ITitleThemeChangeListener listener);
}
