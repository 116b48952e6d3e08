/*
 * Checks that RiskHandler.onDisposal, with no page to handle the risk, calls only onFailed,
 * passing a JSON whose code is the string "-1" and whose message mentions endAI.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.stat.common.callback.DataCallback;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RiskHandlerTest {

    /** Without a risk-handling page the disposal fails, and the failure carries code and message as text. */
    @Test
    public void disposalWithoutVerificationPageReportsTheFailure() throws Exception {
        // Each callback writes to its own reference, so the test can tell which one ran.
        AtomicReference<Object> success = new AtomicReference<>();
        AtomicReference<Object> failure = new AtomicReference<>();
        DataCallback<Object, Object> callback = new DataCallback<Object, Object>() {
            @Override
            public void onSuccess(Object result) {
                success.set(result);
            }

            @Override
            public void onFailed(Object result) {
                failure.set(result);
            }
        };

        // Only the scene field is supplied in the disposal request.
        new RiskHandler().onDisposal(new JSONObject().put("scene", "login"), callback);

        assertNull(success.get());
        // The cast requires the failure payload to be a JSONObject; getString on code checks the
        // value as the text "-1".
        JSONObject json = (JSONObject) failure.get();
        assertEquals("-1", json.getString("code"));
        assertTrue(json.getString("msg").contains("endAI"));
    }
}
