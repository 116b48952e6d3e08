// Stand-in for the UnionPay FIDO SDK's fingerprint screen (cn.com.union.fido.ui.finger.FingerActivity):
// the SDK is proprietary and served by no registry. This screen only asks the user to touch the sensor;
// the app's own FIDO session (app.fido.bridge.FingerAuthSession, handed over in
// app.fido.state.DeviceInfo2.cachedValue) runs the recognition with the system FingerprintManager through
// this activity's context and posts the result. Leaving the screen cancels.
package cn.com.union.fido.ui.finger;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import app.fido.state.DeviceInfo2;

import cn.com.union.k.e;
import cn.com.union.k.g;

public class FingerActivity extends Activity implements g {
    private e session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setGravity(Gravity.CENTER);
        prompt.setText("Touch the fingerprint sensor");
        setContentView(prompt);
        setResult(RESULT_CANCELED);
        if (DeviceInfo2.cachedValue instanceof e) {
            session = (e) DeviceInfo2.cachedValue;
            session.c(this);
            session.c();
            session.b(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (session != null) {
            session.a();
        }
        super.onDestroy();
    }

    @Override
    public void a(String scene) {
    }

    @Override
    public void b() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void c() {
        finish();
    }

    @Override
    public void a() {
        finish();
    }
}
