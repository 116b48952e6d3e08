package com.jd.skin.lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.jd.framework.json.JDJSON;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Started as MainProcessInit starts it, the skin asks the gateway for its data and keeps the answer's result. */
@RunWith(RobolectricTestRunner.class)
// The extra (empty) package gives this test a sandbox of its own: tests that shadow the same gateway class
// with different shadows can't share one.
@Config(shadows = JDSkinSDKTest.SkinGateway.class, instrumentedPackages = {"com.weltetia.jdsdk.network.toolbox", "com.jd.skin.lib.gateway"})
public class JDSkinSDKTest {

    @Test
    public void startKeepsTheSkinDataTheGatewayAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        JDSkinSDK.getInstance().setIsNeedLogined(false).setLoginState(false).setAppID("jingdong").init(app);

        assertEquals("getSkinResourcesById", SkinGateway.functionId);
        assertEquals("{\"skinId\":\"s1\"}",
                app.getSharedPreferences("jd_skin_sp_name", Context.MODE_PRIVATE).getString("skinData", null));
    }

    /** The network gateway (not in the build): answers the skin request at once with one skin. */
    @Implements(HttpGroup.class)
    public static class SkinGateway {
        static String functionId;

        @Implementation
        protected HttpRequest add(HttpSetting setting) {
            functionId = setting.getFunctionId();
            HttpResponse response = new HttpResponse();
            response.setFastJsonObject(JDJSON.parseObject("{\"success\":true,\"result\":{\"skinId\":\"s1\"}}"));
            ((HttpGroup.OnEndListener) setting.getListener()).onEnd(response);
            return null;
        }
    }
}
