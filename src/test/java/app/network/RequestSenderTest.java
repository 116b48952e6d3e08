/*
 * Sends a post request to a host that cannot be reached through RequestSender and waits on a latch
 * that both onEnd and onError count down. The test therefore stops at the first callback or after
 * five seconds. The callbacks may run on another thread, so their values are kept in atomic
 * holders and read only after await returns.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cashier.payresult.PayResultData;

import com.jd.network.protocol.model.NetworkError;
import com.jd.network.protocol.model.Request;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class RequestSenderTest {

    @Test
    public void unreachableRequestEndsInTheListenersOnErrorAfterOnStart() throws Exception {
        Request request = new Request();
        // A host under the reserved example domain, which is not expected to resolve.
        request.a = "https://cdn.other.example/resource.json";
        request.c = "post";
        // A form-style body encoded as UTF-8 bytes, where "%20" is an encoded space.
        request.d = "a=1&b=x%20y".getBytes(StandardCharsets.UTF_8);
        AtomicBoolean started = new AtomicBoolean();
        AtomicReference<PayResultData> ended = new AtomicReference<>();
        AtomicReference<NetworkError> failed = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        request.e = new Request.ResponseListener() {
            @Override
            public void onStart() {
                started.set(true);
            }

            @Override
            public void onEnd(PayResultData response) {
                ended.set(response);
                done.countDown();
            }

            @Override
            public void onError(NetworkError error) {
                failed.set(error);
                done.countDown();
            }
        };

        new RequestSender().a(request);

        // A false result after five seconds fails the test instead of letting it hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(started.get());
        assertNull(ended.get());
        NetworkError error = failed.get();
        assertNotNull(error);
        assertEquals("0", error.protocol);
        // The error's message must name the requested host, which ties the failure to this
        // request.
        assertTrue(error.message.contains("cdn.other.example"));
    }
}
