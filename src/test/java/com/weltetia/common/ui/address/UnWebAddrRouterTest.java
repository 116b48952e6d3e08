/*
 * Sends three calls to the JDAddressCacheModule route after the usual SDK, platform-route and
 * routing setup: it sets an address for scene "cart", reads "cart" back, then reads "other". All
 * three answers are collected in call order.
 */
package com.weltetia.common.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import router.config.PlatformInitTask;

/** The address cache route ("JDAddressCacheModule"): an address set for a scene is read back for that scene only. */
@RunWith(RobolectricTestRunner.class)
public class UnWebAddrRouterTest {

    @Test
    public void addressSetForASceneIsReadBackForThatScene() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        JDWebAddressRouterTest.switchRoutingOn();
        final List<Object> answers = new ArrayList<>();
        CallBackWithReturnListener listener = new CallBackWithReturnListener() {
            @Override public void onComplete(Object result) { answers.add(result); }
            // The no-argument onComplete is ignored, so only result-bearing callbacks and error
            // codes are counted.
            @Override public void onComplete() { }
            @Override public void onError(int errorCode) { answers.add(errorCode); }
        };

        JDRouter.to(app, "router://JDAddressCacheModule/setAddressCache")
                .extraData("{\"sceneId\":\"cart\",\"id\":42,\"name\":\"home\"}").callBackListener(listener).open();
        JDRouter.to(app, "router://JDAddressCacheModule/getAddressCache")
                .extraData("{\"sceneId\":\"cart\"}").callBackListener(listener).open();
        JDRouter.to(app, "router://JDAddressCacheModule/getAddressCache")
                .extraData("{\"sceneId\":\"other\"}").callBackListener(listener).open();

        // Three answers means each call answered once; the list is printed if not.
        assertEquals(answers.toString(), 3, answers.size());
        // The type is checked before the cast, so a wrong answer type fails with a readable
        // message.
        assertEquals(answers.toString(), JSONObject.class, answers.get(0).getClass());
        assertEquals(1, ((JSONObject) answers.get(0)).getInt("success"));
        // The id was sent as a JSON number, 42, and is read back as a long.
        assertEquals(42, ((JSONObject) answers.get(1)).getLong("id"));
        assertEquals("home", ((JSONObject) answers.get(1)).getString("name"));
        // A scene with nothing cached answers with a null result, not an error code.
        assertNull(answers.get(2));
    }
}
