// Stand-in for the platform SDK's XView hook: the SDK asks the app to show its first-purchase layer
// on a fragment.
package com.weltetia.sdk.platform.lib.openapi.ui;

import androidx.fragment.app.Fragment;

public interface IXView {
    void showFirstPurchaseXView(Fragment fragment, String pvid);
}
