package com.weltetia.common.web.uilistener;

/**
 * Asked first when the page's back key or title back button is pressed; true means handled.
 */
public interface TitleBackListener {

    boolean keyBack();

    boolean titleBack();
}
