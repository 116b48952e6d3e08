// Stand-in for the Aura engine's security callback (com.weltetia.aura.wrapper.listener): what the engine asks the app
// before it hands an intent from another app to a plugin screen.
package com.weltetia.aura.wrapper.listener;

import android.content.Intent;

import java.util.List;

public interface AuraSecurityConfigCallBack {
    /** Whether intents to plugin screens are checked. */
    boolean checkBridgeIntent();

    /** The packages whose intents are trusted. */
    List getTrustPackageWhiteList();

    /** Told of an intent that failed the check. */
    void illegalIntentReport(Intent intent);
}
