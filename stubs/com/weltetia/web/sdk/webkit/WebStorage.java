/*
 * Stand-in for the web kernel's WebStorage: web storage quota callbacks, as android.webkit.WebStorage.
 */
package com.weltetia.web.sdk.webkit;

public class WebStorage {
    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
