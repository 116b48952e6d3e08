package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.weltetia.app.mall.JDApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** QR images that TN pages ask for by their "QRCode://" url are built once and then served from the memory cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNImageLoaderImplTest {

    @Test
    public void aBuiltQrCodeIsFoundInTheCacheByItsUrl() {
        TNImageLoaderImpl loader = (TNImageLoaderImpl) new TNImageLoaderFactory().getImageLoader("QRCode://hello");
        Bitmap built = loader.getImageCacheWithOptions("QRCode://hello", null);
        assertNotNull(built);

        // assertSame requires the very object built above, not an equal bitmap, so the cache must
        // keep that instance under its url.
        assertSame(built, loader.getBitmapFromCache("QRCode://hello"));
    }

    @Test
    public void aCachedQrCodeLoadedWithoutCallbackDoesNotCrash() {
        TNImageLoaderImpl loader = (TNImageLoaderImpl) new TNImageLoaderFactory().getImageLoader("QRCode://cached");
        assertNotNull(loader.getImageCacheWithOptions("QRCode://cached", null));

        loader.loadImage("QRCode://cached", null);
    }
}
