// Stand-in for the plugin SDK's page hook: the SDK asks the app where to go when a plugin page
// cannot be opened yet (dex still loading) or its class is missing.
package com.weltetia.aura.wrapper.listener;

import android.content.Intent;

public interface AuraPageCallback {
    Intent isRedirectToLoadingDexPage(Intent intent);

    Intent getClassNotFoundPage(Intent intent);
}
