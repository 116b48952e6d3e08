/*
 * Requires user authentication before a key built from this spec can be used.
 */
package app.perf;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyGenUtils {
   public static void requireUserAuth(KeyGenParameterSpec.Builder builder) {
      builder.setUserAuthenticationRequired(true);
   }
}
