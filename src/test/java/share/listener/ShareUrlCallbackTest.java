/*
 * Checks that a ShareUrlCallback given a ShareActivity through setActivity writes the URL passed
 * to call into that activity's shareData.tHuUrl. The main looper is idled before the check, so any
 * work the callback posts there has already run.
 */
package share.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltetia.app.mall.basic.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUrlCallbackTest {

    @Test
    public void aCallbackGivenItsActivityLaterTakesTheUrl() {
        // Built but not set up, so no lifecycle methods run; only the activity's fields are used.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).get();
        ShareUrlCallback callback = new ShareUrlCallback();
        callback.setActivity(share);
        callback.call("https://s.example/u", "0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://s.example/u", share.shareData.tHuUrl);
    }
}
