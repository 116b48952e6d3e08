package com.weltetia.web.sdk.cookie;

/**
 * The web SDK's cookie helper as the merged lambda androidx.activity.n_2 names it: only its case 9
 * calls refresh, and nothing creates that case, so refresh has no work here.
 */
public final class CookieHelper {
    public void refresh() {
    }
}
