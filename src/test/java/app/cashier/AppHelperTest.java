/*
 * Round-trips a short text through AppHelper's encrypt and decrypt in three modes under one key,
 * and checks that bad input gives an empty string instead of an exception.
 */
package app.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void encryptsAndDecryptsInEachMode() {
        AppHelper helper = new AppHelper();
        for (String mode : new String[]{"des", "3des.ecb", "cbc"}) {
            String secret = helper.encrypt(mode, "k3y-of-the-user", "pay 12.50");
            // Both checks matter: an empty result would mean the mode failed, and a result equal
            // to the plaintext would mean nothing was changed.
            assertNotEquals("", secret);
            assertNotEquals("pay 12.50", secret);
            assertEquals("pay 12.50", helper.decrypt(mode, "k3y-of-the-user", secret));
        }
    }

    @Test
    public void anEmptyKeyOrUnknownModeGivesEmptyText() {
        AppHelper helper = new AppHelper();
        assertEquals("", helper.encrypt("des", "", "text"));
        assertEquals("", helper.encrypt("rsa", "key", "text"));
        assertEquals("", helper.decrypt("cbc", "key", "not base64 cipher text"));
    }
}
