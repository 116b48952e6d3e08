// Stand-in for the UnionPay FIDO SDK's fingerprint screen (cn.com.union.fido.ui.finger.FingerActivity):
// the SDK is proprietary and served by no registry. This screen only asks the user to touch the sensor;
// the app's own FIDO session (app.fido.bridge.FingerAuthSession) runs the recognition with the system
// FingerprintManager through this activity's context and posts the result. Leaving the screen cancels.
package cn.com.union.fido.ui.finger;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FingerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setGravity(Gravity.CENTER);
        prompt.setText("Touch the fingerprint sensor");
        setContentView(prompt);
        setResult(RESULT_CANCELED);
    }
}
