package launch;

import android.os.Bundle;

/**
 * Launch options handed to the main frame by the screen that opened it; null when there are none.
 */
public final class LaunchBundleHolder {
    public static Bundle bundle;
}
