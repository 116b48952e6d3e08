package com.weltetia.app.mall.privacy;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Once flags of the privacy flow.
 */
public final class PrivacyFlags {

    /** Set by the first second-dialog agree that runs the init tasks deferred until consent. */
    public static final AtomicBoolean simpleAgreeDone = new AtomicBoolean(false);

    private PrivacyFlags() {
    }
}
