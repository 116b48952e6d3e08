package com.weltetia.app.mall.bundle.taromodule;

/**
 * A screen part that may handle the back key itself (the Taro page first): true when it did, false
 * leaves the back key to its host.
 */
public interface BackPressedHandler {
    boolean onBackPressed();
}
