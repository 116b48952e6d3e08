/*
 * Checks TabShowLimiter's daily reset. Showing tab t2 once and then saving an old last-update date
 * under the page's key prefix makes the next motion check, made for tab t1, set every tab's count
 * back to zero.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import com.jd.lib.ttt.elbetix.model.ElbeTixItem;
import com.jd.lib.ttt.elbetix.model.TopConfigEntity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabShowLimiterTest {

    @Test
    public void theFirstMotionCheckOfADayResetsTheCountOfEveryTab() {
        // Initialises the SDK with the test application, since SharedPreferencesUtil needs it to
        // read and write the stored date.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        ElbeTixItem first = new ElbeTixItem();
        first.tabId = "t1";
        ElbeTixItem second = new ElbeTixItem();
        second.tabId = "t2";
        TabShowLimiter limiter = new TabShowLimiter(Arrays.asList(first, second), new TopConfigEntity(), "motionPage");
        limiter.addMotionTabCurrentShowNum("t2");
        // The key starts with the page name given to the limiter, "motionPage". A date long past
        // counts as a new day.
        SharedPreferencesUtil.putString("motionPage_ttt_motionLastUpdateDate", "2000-01-01");

        // The check is made for t1, yet t2's count is expected to be reset too.
        limiter.checkAndResetMotionDailyLimits("t1");

        assertEquals(0, limiter.getMotionTabCurrentShowNum("t2"));
    }
}
