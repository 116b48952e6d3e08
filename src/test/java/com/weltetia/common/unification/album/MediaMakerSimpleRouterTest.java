/*
 * The first test follows the path a web page's image input takes. It registers the bridge plugin,
 * gets the IShowFileChooser class from ServicesClassManager, opens the picker, feeds back a file
 * result and waits for the page callback. The second test calls MediaMakerSimpleRouter.show
 * directly with a content item and records which threads read its stream. Both wait through
 * awaitAnswer, which interleaves sleeps with idling the main looper.
 */
package com.weltetia.common.unification.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.interfaces.FileChooserParams;
import com.jd.libs.xwin.interfaces.IShowFileChooser;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router.config.PlatformInitTask;

/**
 * The album route ("MediaMakerSimpleRouter") as a web page's image input reaches it through the registered file
 * chooser: the system picker opens for images, and the picked file comes back to the page's callback. A picked content
 * item is copied off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMakerSimpleRouterTest {

    @Test
    public void anImageInputOpensThePickerAndThePickedFileReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        switchRoutingOn();
        // The ServicesClassManager lookup below relies on this registration having put an
        // IShowFileChooser class in place.
        XBridgeLibManager.registerPlugin(true);

        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The chooser reaches the activity through getContext, and the picker start is recorded on
        // that activity below.
        IXWinView webView = new IXWinView() {
            @Override
            public Context getContext() {
                return activity;
            }
        };
        FileChooserParams params = new FileChooserParams() {
            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }
        };
        final List<Uri[]> answers = new ArrayList<>();
        // newInstance calls the registered class's no-argument constructor.
        IShowFileChooser chooser = (IShowFileChooser) ServicesClassManager.get(IShowFileChooser.class).newInstance();
        // onShowFileChooser returns true here, which the test takes as the request being handled.
        assertTrue(chooser.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, params));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A real, empty file in the cache directory gives a file Uri for the result.
        File photo = new File(app.getCacheDir(), "picked.jpg");
        assertTrue(photo.createNewFile());
        // receiveResult delivers the result to the activity, matched to the started picker intent.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitAnswer(answers);

        assertEquals(1, answers.size());
        assertNotNull(answers.get(0));
        assertEquals(1, answers.get(0).length);
        // The file Uri comes back to the page unchanged, as the only entry.
        assertEquals(Uri.fromFile(photo), answers.get(0)[0]);
    }

    @Test
    public void aPickedContentItemIsCopiedOffTheMainThreadAndAnsweredOnIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Uri picked = Uri.parse("content://media/external/video/media/7");
        List<Thread> readers = new CopyOnWriteArrayList<>();
        // The shadow content resolver serves these three bytes for the picked Uri.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[]{1, 2, 3}) {
                    @Override
                    public synchronized int read(byte[] b, int off, int len) {
                        readers.add(Thread.currentThread());
                        return super.read(b, off, len);
                    }
                });
        List<Object> answers = new ArrayList<>();
        // No params are passed; only the callback listener in the entry is used to get the answer.
        MediaMakerSimpleRouter.show(activity, null, new RouterEntry<>().callBackListener(new CallBackWithReturnListener() {
            @Override
            public void onComplete(Object result) {
                answers.add(result);
            }

            @Override
            public void onError(int errorCode) {
                answers.add(errorCode);
            }
        }));
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        awaitAnswer(answers);

        assertEquals(1, answers.size());
        // The answer's string form names the album-selection notification.
        assertTrue(String.valueOf(answers.get(0)), String.valueOf(answers.get(0)).contains("JDMMNoitifyAlbumDidSelectMedia"));
        // The first read happened on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), readers.get(0));
    }

    /** The answer comes from a background copy, posted to the main thread. */
    private static void awaitAnswer(List<?> answers) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about 5 seconds: each sleep lets the background copy
        // run, then idling runs any answer it posted, and the loop stops as soon as one arrives.
        // It never fails by itself; the size assertions that follow do.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Routing is switched on by the remote config (abTest/platRouterJump), loaded here the way a fetch does. */
    private static void switchRoutingOn() throws Exception {
        // The same steps as the package-private helper in JDWebAddressRouterTest, which lives in
        // another package.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"abTest\":{\"platRouterJump\":{\"enable\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    // The count drops only after the callback has returned, so await returns once
                    // the config has the data or the error.
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
