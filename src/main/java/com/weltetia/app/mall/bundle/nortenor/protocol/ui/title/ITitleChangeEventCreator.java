package com.weltetia.app.mall.bundle.nortenor.protocol.ui.title;

/**
 * Makes the theme-change event source for the pay-complete page's title; it is the cashier's too
 * (DependInitializer.getTitleChangeEventCreator hands it out).
 */
public interface ITitleChangeEventCreator extends com.jd.cashier.app.jdlibcutter.protocol.ui.title.ITitleChangeEventCreator {

    ITitleThemeChangeEvent instanceTitleThemeChangeEvent();
}
