package image.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.listener.RequestListener2;
import com.facebook.imagepipeline.request.ImageRequest;
import com.weltetia.app.mall.JDApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.startup.InitManager;
import image.ImageInitTask;
import mobileconfig.init.MobileConfigInitTask;

/**
 * With the mobile config JDImage/report/imageReport at "1", the image init task adds
 * ImageRequestReporter to the pipeline's request listeners; a request for an image that can't be
 * read is then traced by it and ends as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class ImageRequestReporterTest {

    @Before
    public void freshFlags() {
        // process-wide once-flag: the app's start or an earlier test may have set it
        ImageInitTask.initialized.set(false);
    }

    @Test
    public void reportSwitchOnAddsTheReporterWhichTracesAFailedRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("jd_mobile_config", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"JDImage\":{\"report\":{\"imageReport\":\"1\"}}}").commit();
        new MobileConfigInitTask().init(app);
        InitManager.initTask(app, "JDImageInitTask");

        boolean added = false;
        for (RequestListener2 listener : Fresco.getImagePipeline().getConfig().getRequestListener2s()) {
            added |= listener instanceof ImageRequestReporter;
        }
        assertTrue(added);

        ImageRequest request = ImageRequest.fromUri(Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        DataSource<?> source = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        for (int i = 0; i < 100 && !source.isFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(source.hasFailed());
        ImageRequestData data = (ImageRequestData) ImageRequestExtras.getTraceData(request);
        assertNotNull(data);
        assertEquals(ImageTrace.TaskStatus.FAILURE, data.getStatus());
    }
}
