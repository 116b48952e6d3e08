/*
 * Tests RouterUtil's link routing and its JSON helpers. Web links are sent to an in-app activity,
 * and the last routed URL is kept in the static sLastUrl. Bundles are converted to JSON whose
 * values are strings, and a share flag is added to an object.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterUtilTest {

    /** Only http(s) links are web routes; they open in-app and are remembered, a finishing page opens nothing. */
    @Test
    public void webLinksOpenInsideTheApp() {
        RouterUtil router = new RouterUtil();
        // The scheme check ignores case: "HTTPS" counts.
        assertTrue(router.isTargetRouter("HTTPS://m.example.com/a"));
        assertFalse(router.isTargetRouter("jingdong://home"));
        // Empty input is not a web route.
        assertFalse(router.isTargetRouter(""));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        router.routerToWeb(activity, "https://m.example.com/a");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.example.com/a", started.getDataString());
        // The intent is limited to the app's own package, so the link opens inside the app.
        assertEquals(activity.getPackageName(), started.getPackage());
        assertEquals("https://m.example.com/a", RouterUtil.sLastUrl);

        activity.finish();
        // The activity is finishing, so nothing is started and sLastUrl keeps the previous link.
        RouterUtil.routeUrl(activity, "https://m.example.com/b");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://m.example.com/a", RouterUtil.sLastUrl);
    }

    /** Bundles become JSON of strings; the share flag is added to an object, or replaces text that is not one. */
    @Test
    public void routerParamsAreConvertedToJson() {
        Bundle bundle = new Bundle();
        bundle.putInt("n", 3);
        bundle.putString("s", "x");
        JSONObject json = JSON.parseObject(RouterUtil.bundleToJson(bundle));
        // The int 3 comes back as the string "3".
        assertEquals("3", json.get("n"));
        assertEquals("x", json.get("s"));
        // A null Bundle gives the empty string.
        assertEquals("", RouterUtil.bundleToJson(null));

        JSONObject shared = JSON.parseObject(RouterUtil.addNewShareFlag("{\"a\":1}"));
        assertEquals(1, shared.getIntValue("a"));
        assertEquals("1", shared.getString("isNewShare"));
        // Text that is not a JSON object is dropped, and the result holds only the flag.
        assertEquals("{\"isNewShare\":\"1\"}", RouterUtil.addNewShareFlag("[oops"));
    }
}
