package com.weltetia.common.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The address cache module as web pages call it through the router ("JDAddressCacheModule"). */
@RunWith(RobolectricTestRunner.class)
public class UnWebAddrRouterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // As PlatformInitTask registers it at start.
        JDRouterConfig.register("JDAddressCacheModule", "com.weltetia.common.ui.address.UnWebAddrRouter");
    }

    private Object call(String method, String extra) {
        final Object[] reply = new Object[1];
        JDRouter.to(app, "router://JDAddressCacheModule/" + method).extraData(extra)
                .callBackListener(new CallBackWithReturnListener() {
                    @Override
                    public void onComplete(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void onError(int errorCode) {
                        reply[0] = errorCode;
                    }
                }).open();
        return reply[0];
    }

    @Test
    public void savedAddressIsReturnedForItsSceneOnly() throws Exception {
        JSONObject saved = (JSONObject) call("setAddressCache",
                "{\"sceneId\":\"cart\",\"fullAddress\":\"1 Main St\",\"aoiInfo\":\"{\\\"a\\\":1}\"}");
        assertEquals(1, saved.getInt("success"));

        JSONObject cached = (JSONObject) call("getAddressCache", "{\"sceneId\":\"cart\"}");
        assertEquals("1 Main St", cached.getString("fullAddress"));
        // aoiInfo comes back as a nested object.
        assertEquals(1, cached.getJSONObject("aoiInfo").getInt("a"));

        assertNull(call("getAddressCache", "{\"sceneId\":\"other\"}"));
    }
}
