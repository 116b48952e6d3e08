package com.weltetia.web.sdk.webkit;

import android.net.Uri;

/**
 * Stand-in for the web kernel's PermissionRequest: a page's permission request, as android.webkit.PermissionRequest.
 */
public interface PermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
