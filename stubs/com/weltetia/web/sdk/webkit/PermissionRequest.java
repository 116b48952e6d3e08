/*
 * Stand-in for the web kernel's PermissionRequest: a page's permission request, as android.webkit.PermissionRequest.
 */
package com.weltetia.web.sdk.webkit;

import android.net.Uri;

public interface PermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
