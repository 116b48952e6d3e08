package com.jd.libs.xwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A web call through the SDK's web service: the service is bound on first use, runs the named
 * static handler and the handler's answer reaches the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class JDWebSdkExecTest {

    /** A handler as web calls name them: (key, params, callback). */
    public static void echo(String key, String params, IWebCallback callback) throws RemoteException {
        callback.onResult(0, key, "ok", params.toUpperCase());
    }

    @Test
    public void aWebCallReachesItsHandlerAndAnswers() throws Exception {
        JDWebSdk.getInstance().init(RuntimeEnvironment.getApplication(), false);
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<String> answer = new AtomicReference<>();

        JDWebSdk.getInstance().exec("k1", JDWebSdkExecTest.class.getName(), "echo", "hello",
                new IWebCallback.ResultCallback() {
                    @Override
                    public void onResult(int code, String key, String msg, String data) {
                        answer.set(code + "," + key + "," + msg + "," + data);
                        answered.countDown();
                    }
                });

        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("0,k1,ok,HELLO", answer.get());
    }
}
