/*
 * Checks that RouterWrapper builds a router call from a module and method name, carries its string
 * extras, and reports the outcome through a JDRouterCallback. Events are compared in the order the
 * jumps are made.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.jd.stat.common.callback.JDRouterCallback;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.unification.router.config.JDRouterConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterWrapperTest {

    /** A router module the security SDK's route reaches: it answers with the string it was given. */
    public static class EchoModule {
        /**
         * Called by the router with the call's entry; it casts the entry's listener to
         * CallBackWithReturnListener and completes it with the "text" extra.
         */
        public void echo(Context context, JDJSONObject params, RouterEntry<?> entry) {
            ((CallBackWithReturnListener) entry.callBackListener).onComplete(entry.extraBundle.getString("text"));
        }
    }

    /**
     * Records each callback as one line of text, so the kind and order of calls can be compared as
     * a single list.
     */
    private static JDRouterCallback recorder(List<String> events) {
        return new JDRouterCallback() {
            @Override
            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onComplete(Object result) {
                events.add("result " + result);
            }
        };
    }

    @Test
    public void routeReachesTheModuleAndAnUnknownModuleFails() {
        // Maps the module name to this class so the router can find it; NoSuchModule has no such
        // entry.
        JDRouterConfig.register("EchoModule", EchoModule.class.getName());
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();

        new RouterWrapper().to("EchoModule", "echo").putString("text", "hi").callbackListener(recorder(events)).jump(context);
        new RouterWrapper().to("NoSuchModule", "echo").callbackListener(recorder(events)).jump(context);
        // Calls made before to() have no route to extend and do nothing.
        new RouterWrapper().putString("text", "lost").callbackListener(recorder(events)).jump(context);

        // Three jumps yield two events. The first returns hi, the second fails with the no-module
        // code, and the third adds nothing.
        assertEquals(List.of("result hi", "error " + JDRouter.ERROR_NO_MODULE), events);
    }
}
