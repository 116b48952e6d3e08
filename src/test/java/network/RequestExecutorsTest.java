package network;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Checks that RequestExecutors.executor runs two tasks at once. The first task waits up to two
 * seconds for the second, so an executor that ran them one after another would make first.get()
 * return false.
 */
public class RequestExecutorsTest {

    @Test
    public void aSecondRequestRunsWhileTheFirstIsStillRunning() throws Exception {
        final CountDownLatch secondRan = new CountDownLatch(1);
        Future<Boolean> first = RequestExecutors.executor.submit(() -> secondRan.await(2, TimeUnit.SECONDS));
        RequestExecutors.executor.submit(secondRan::countDown);
        assertTrue(first.get());
    }
}
