package com.weltetia.app.mall.bundle.nortenor.contract;

/** Marks a module of the pay-complete page (a part that handles one slice of the page data). */
public interface IPageModule {
}
