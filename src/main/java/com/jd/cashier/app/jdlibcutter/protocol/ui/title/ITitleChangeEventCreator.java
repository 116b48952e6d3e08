package com.jd.cashier.app.jdlibcutter.protocol.ui.title;

/**
 * Makes the theme-change event source for one title.
 */
public interface ITitleChangeEventCreator {

    ITitleThemeChangeEvent instanceTitleThemeChangeEvent();
}
