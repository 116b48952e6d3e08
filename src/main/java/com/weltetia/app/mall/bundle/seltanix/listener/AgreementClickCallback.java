package com.weltetia.app.mall.bundle.seltanix.listener;

/**
 * Told that the protocol (agreement) icon after a tip text was clicked.
 */
public interface AgreementClickCallback {
    void onTextListener();
}
