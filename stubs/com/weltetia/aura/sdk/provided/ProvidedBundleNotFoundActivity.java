// Stand-in for the plugin SDK's page shown when a provided bundle is missing: the plugin SDK is not
// rebuilt, so the page is a plain activity that closes at once.
package com.weltetia.aura.sdk.provided;

import android.app.Activity;
import android.os.Bundle;

public class ProvidedBundleNotFoundActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
