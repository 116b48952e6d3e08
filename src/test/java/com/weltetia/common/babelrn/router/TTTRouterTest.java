/*
 * Checks that a JDRouter call to "TTTCommonModule" with action "setTargetFloorVisible", carrying
 * mode "show" and an ISendActivityEvent as extra data, passes the event id and mode to that
 * handler and ends in onComplete. The SDK and the router config are set up by hand without the app
 * class, and PlatformInitTask runs before the jump.
 */
package com.weltetia.common.babelrn.router;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.weltetia.common.babelrn.common.ISendActivityEvent;
import com.weltetia.common.babelrn.entity.BabelResult;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import router.config.PlatformInitTask;

/** The TTT web plugin's "TTTCommonModule" router call reaches the page's event handler and answers back. */
@RunWith(RobolectricTestRunner.class)
public class TTTRouterTest {

    @Test
    public void setTargetFloorVisibleGoesThroughTheRegistryToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // the router's default config (open): an app started by an earlier test in this JVM may have put its AB switch in
        JDRouterConfig.config(JDRouterConfig.ConfigBuilder.create(false, "router"));
        new PlatformInitTask().init(app);
        List<String> events = new ArrayList<>();
        // The page handler records eventId and param as one string and returns a successful
        // BabelResult.
        ISendActivityEvent page = (eventId, param, obj, ext) -> {
            events.add(eventId + " " + param);
            return new BabelResult(true);
        };
        List<String> answers = new ArrayList<>();

        // extraData carries the handler object to the module, and the listener records either
        // completion or the error code.
        JDRouter.to("TTTCommonModule", "setTargetFloorVisible")
                .extraObject("mode", "show")
                .extraData(page)
                .callBackListener(new CallBackListener() {
                    @Override
                    public void onComplete() {
                        answers.add("complete");
                    }

                    @Override
                    public void onError(int code) {
                        answers.add("error " + code);
                    }
                })
                .jump(app);
        // Drains the main looper so that any posted dispatch has run before the lists are checked.
        ShadowLooper.idleMainLooper();

        // The mode value reaches the handler as its param, and there is one completion and no
        // error.
        assertEquals(List.of("setTargetFloorVisible show"), events);
        assertEquals(List.of("complete"), answers);
    }
}
