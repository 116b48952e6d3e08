package com.weltetia.common.babelrn.common;

/**
 * A babel page that hosts XView layers: the layer reads the page's url, activity id and page
 * params, and tells the page when its navigation is clicked.
 */
public interface BabelXView {
    String getBabelUrl();

    String getBabelActivity();

    String getPageParam();

    void clickNavigation(int position, int type, String action);
}
