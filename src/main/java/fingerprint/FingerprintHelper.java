package fingerprint;

import android.os.CancellationSignal;

/** Holds the signal that cancels the running fingerprint recognition. */
public final class FingerprintHelper {
    public final CancellationSignal cancellationSignal = new CancellationSignal();
}
