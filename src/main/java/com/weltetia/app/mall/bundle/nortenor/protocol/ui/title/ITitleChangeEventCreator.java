package com.weltetia.app.mall.bundle.nortenor.protocol.ui.title;

/** Makes the theme-change event source for the pay-complete page's title. */
public interface ITitleChangeEventCreator {

    ITitleThemeChangeEvent instanceTitleThemeChangeEvent();
}
