package com.weltetia.common.recommend.ui;

/** A tab view of the recommend tab row that shows whether it is selected. */
public interface TabItemViewInterface {
    void setTabSelect(boolean select);
}
