package com.weltetia.common.babelrn.common;

/**
 * An activity or fragment that lets its web page switch its top and bottom tabs.
 */
public interface H5CallNative {

    /**
     * @return whether the tab was switched
     */
    boolean selectTopJump(int index, String url);

    /**
     * @return whether the tab was switched
     */
    boolean selectBottomJump(int index, String callbackName, String callbackParam);
}
