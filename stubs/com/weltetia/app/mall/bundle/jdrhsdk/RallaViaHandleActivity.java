// Stand-in for the risk-handling SDK's disposal screen: the SDK's page is not part of this build;
// the app only checks whether an activity is that screen (to close it).
package com.weltetia.app.mall.bundle.jdrhsdk;

import android.app.Activity;

public class RallaViaHandleActivity extends Activity {
}
