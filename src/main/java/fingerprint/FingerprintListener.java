package fingerprint;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import cn.com.union.k.f;

import result.FingerResultData;

/**
 * The recognition thread: asks the system to match a finger (cancelled through the helper's
 * signal) and reports to the session: 16 with the result on a match, 17 on an error. A finger that
 * does not match keeps the recognition going.
 */
public final class FingerprintListener extends Thread {
    private final FingerprintHelper helper;
    private final Activity activity;
    private final f session;
    private final FingerprintManager fingerprintManager;

    public FingerprintListener(FingerprintHelper helper, Activity activity, f session, FingerprintManager fingerprintManager) {
        this.helper = helper;
        this.activity = activity;
        this.session = session;
        this.fingerprintManager = fingerprintManager;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> fingerprintManager.authenticate(null, helper.cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        session.a(16, new FingerResultData(result));
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        session.a(17, null);
                    }
                }, null));
    }
}
