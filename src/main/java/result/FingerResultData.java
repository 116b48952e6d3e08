package result;

import android.hardware.fingerprint.FingerprintManager;

/** What a successful fingerprint match gave back: the system's authentication result. */
public final class FingerResultData {
    public final FingerprintManager.AuthenticationResult authenticationResult;

    public FingerResultData(FingerprintManager.AuthenticationResult authenticationResult) {
        this.authenticationResult = authenticationResult;
    }
}
