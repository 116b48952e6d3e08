/*
 * Checks the fingerprint permission and starts a key spec for a key that can both encrypt and
 * decrypt.
 */
package app.perf;

import android.app.Activity;
import android.security.keystore.KeyGenParameterSpec;

public final class FingerprintKeyUtils {
   public static int checkFingerprintPermission(Activity activity) {
      return activity.checkSelfPermission("android.permission.USE_FINGERPRINT");
   }

   public static KeyGenParameterSpec.Builder newKeyBuilder(String alias) {
      // Purpose 3 combines PURPOSE_ENCRYPT and PURPOSE_DECRYPT.
      return new KeyGenParameterSpec.Builder(alias, 3);
   }
}
