/*
 * Checks two effects of opening a channel link besides the page itself: the visit task taking its
 * visit scene from the link, and the upload of an interactive assignment token for a signed-in
 * user. The tests feed remote config through a custom fetcher and sign a user in by replacing the
 * login helper. They record requests by putting a recording HttpGroup into the static map of
 * HttpGroupUtils, and signOut undoes this after each test.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jd.wjlogin_sdk.common.WJLoginHelper;

/** What opening a channel link does besides the page: the visit task (VisitTaskHelper) and the interactive assignment upload. */
@RunWith(RobolectricTestRunner.class)
public class TTTPageVisitTest {

    @After
    public void signOut() {
        // Removing the TYPE_DEFAULT entry drops the recording group, so later tests do not send
        // through it.
        LoginUserBase.logoutOnlineInfo();
        ReflectionHelpers.<Map<Integer, HttpGroup>>getStaticField(HttpGroupUtils.class, "GROUPS").remove(HttpGroupUtils.TYPE_DEFAULT);
    }

    /** Loads the given remote config document into JDMobileConfig the way a fetch does. */
    static void loadConfig(String json) throws Exception {
        // The latch is counted down whether the document parses or not, so the wait below ends
        // either way.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        // Text that is not valid JSON goes to onError instead of onSuccess.
                        callBack.onSuccess(new JSONObject(json));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        // Fails if the fetcher was not called within five seconds; the looper is then idled so
        // that work posted after the fetch runs.
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theVisitTaskTabTakesItsVisitSceneFromTheOpenedLink() throws Exception {
        // The config names mTabId 1001 for TodayVisitTask, the same id as the first tab.
        loadConfig("{\"code\":\"0\",\"data\":{\"babel\":{\"TodayVisitTask\":{\"mTabId\":\"1001\"}}}}");
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelLink(
                "https://pro.example/mall/active/4Lm2Qx/index.html?visitScene=s7",
                TTTTabPagesTest.tab("Picks", "m", "https://pro.example/mall/active/4Lm2Qx/index.html?mTabId=1001") + ","
                        + TTTTabPagesTest.tab("Deals", "m", "https://pro.example/deals/index.html?mTabId=1002&visitScene=s8"), "");
        // The first tab's page URL carries visitScene=s7 from the opened link, not s8 from the
        // second tab.
        assertTrue(page.multiPageFragment.getCurrentFragment().requireArguments().getString("url").contains("visitScene=s7"));
        assertEquals("s7", page.multiPageFragment.pageDataLoader.getVisitSceneEvery());
    }

    @Test
    public void aChannelLinkWithAnAssignmentTokenUploadsItForASignedInUser() throws Exception {
        // the sign-in SDK after a sign-in (its stand-in has no server to sign in with)
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override
            public boolean hasLogin() {
                return true;
            }

            @Override
            public String getPin() {
                return "pin_13";
            }
        });
        // Stores the signed-in state reported by the helper set above.
        LoginUserBase.saveInfoAfterLogin();
        final List<HttpSetting> sent = new ArrayList<>();
        Map<Integer, HttpGroup> groups = ReflectionHelpers.getStaticField(HttpGroupUtils.class, "GROUPS");
        // Records every request added to the default group while still passing each one on to
        // HttpGroup.
        groups.put(HttpGroupUtils.TYPE_DEFAULT, new HttpGroup() {
            @Override
            public HttpRequest add(HttpSetting setting) {
                sent.add(setting);
                return super.add(setting);
            }
        });

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkMHelper.startWebActivity(from, "https://pro.example/mall/active/4Lm2Qx/index.html?assignmentToken=tok-13");

        HttpSetting upload = null;
        // The last request with this function id wins; if none was sent, upload stays null and the
        // checks below fail.
        for (HttpSetting setting : sent) {
            if ("uploadInteractiveAssignment".equals(setting.getFunctionId())) {
                upload = setting;
            }
        }
        // The token is expected to come from the link's assignmentToken query parameter.
        assertEquals("tok-13", upload.getJsonParams().optString("assignmentToken"));
        assertEquals(100032, upload.getJsonParams().optInt("actionType"));
    }
}
