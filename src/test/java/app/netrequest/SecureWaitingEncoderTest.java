/*
 * Wires a SecureWaitingEncoder and a ConfigRequest to each other by hand and passes the encoder a
 * raw JSON answer. The single-element arrays record which listener method fires. The anonymous
 * listener can write into them because locals it captures must be effectively final.
 */
package app.netrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config request's answer: an unsigned answer with no data reaches the listener as empty data. */
@RunWith(RobolectricTestRunner.class)
public class SecureWaitingEncoderTest {

    @Test
    public void anEmptyDataFieldIsDeliveredAsEmptyData() {
        final JSONObject[] success = new JSONObject[1];
        final String[] failure = new String[1];
        SecureWaitingEncoder encoder = new SecureWaitingEncoder();
        ConfigRequest request = new ConfigRequest();
        // Both links are needed: the request points to the encoder, and the encoder points back to
        // the request whose listener receives the answer.
        request.transport = encoder;
        encoder.request = request;
        request.listener = new Netty.IListener() {
            @Override
            public void onFailed(String message) {
                failure[0] = message;
            }

            @Override
            public void onResponse(int code, JSONObject response) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                success[0] = response;
            }
        };

        // Code 200 with an empty string as data.
        encoder.onResponse("{\"code\":200,\"data\":\"\"}");

        assertNull(failure[0]);
        // An empty JSONObject prints as "{}"; if onSuccess never ran, String.valueOf would give
        // "null".
        assertEquals("{}", String.valueOf(success[0]));
    }
}
