// Stand-in for the platform SDK's deep-link API: the SDK asks the app for its link scheme and its
// deep-link switches.
package com.weltetia.sdk.platform.lib.openapi.deeplink;

public interface IDeeplink {
    String getScheme();

    boolean isSwitchOpen(String switchKey);
}
