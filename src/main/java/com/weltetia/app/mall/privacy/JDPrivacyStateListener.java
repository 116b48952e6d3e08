package com.weltetia.app.mall.privacy;

/** Marks a part that takes part in the privacy-agreement state; its callers call no member of it. */
public interface JDPrivacyStateListener {
}
