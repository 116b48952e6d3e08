/*
 * Starts the app as it does after consent, then asks JDImageLoader.getBitmap for an image that is
 * not in memory, using options limited to BITMAP_MEMORY_CACHE. It expects the listener's onFailure
 * with an IllegalStateException rather than a success. A latch waits for whichever listener method
 * fires.
 */
package com.jd.mobile.image;

import static org.junit.Assert.assertTrue;

import com.facebook.imagepipeline.request.ImageRequest;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** getBitmap requests the image as its options ask: a memory-cache-only request never goes to the network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDImageLoaderTest {

    @Test
    public void getBitmapKeepsTheRequestLevelOfItsOptions() throws Exception {
        // Clears the static consent flag so reInit after setPrivacyAgreed(true) runs the consented
        // start-up from a known state.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        // BITMAP_MEMORY_CACHE limits the request to Fresco's bitmap memory cache, so an address
        // that was never loaded cannot be served from it.
        JDDisplayImageOptions options = JDDisplayImageOptions.createSimple()
                .setImageRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Runnable::run as the executor calls the listener directly on the delivering thread, so
        // no looper has to be pumped for the latch to count down.
        JDImageLoader.getBitmap("https://img.example.com/not-cached.jpg", options, new ImageRequestListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                done.countDown();
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure.set(throwable);
                done.countDown();
            }

            @Override
            public void onCancel() {
                done.countDown();
            }
        }, Runnable::run);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The failure's text is the assertion message, so a different exception or a null shows up
        // in the report.
        assertTrue(String.valueOf(failure.get()), failure.get() instanceof IllegalStateException);
    }
}
