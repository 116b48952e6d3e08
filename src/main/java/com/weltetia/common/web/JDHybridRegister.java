package com.weltetia.common.web;

/** Marks the hybrid web layer as registered for this process; later calls change nothing. */
final class JDHybridRegister {
    private JDHybridRegister() {
    }

    static void register() {
        WebHybridUtils.hybridEnable = true;
    }
}
