/*
 * Builds one image engine configuration from the application context and hands it to both image
 * libraries. A guard makes every call after the first return at once.
 */
package image;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.aura.config.SdkConfigAdapter;
import app.image3.ImageLibInitializer;
import app.startup.InitManager;
import app.sylanix.CashierUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.weltetia.JdImageToolKit;

/**
 * Sets up the image loader. Registered as "JDImageInitTask"; runs once per process.
 */
@JDInitTaskAnno(name = "JDImageInitTask")
public final class ImageInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet lets only the first caller go on, even when calls come from several threads at
        // once.
        if (initialized.getAndSet(true)) return;
        // The application context is used so that the engine holds no activity.
        Context app = context.getApplicationContext();
        JdImageToolKit.ImageConfigEngine engine = new JdImageToolKit.ImageConfigEngine(app, DiskCacheConfig.newBuilder(app).build(),
                null, FLog.WARN, SdkConfigAdapter.getInstance(), new CashierUtils(), android.os.Process.is64Bit());
        JdImageToolKit.init(engine, null);
        // Both libraries get the same engine, and the toolkit gets it first.
        ImageLibInitializer.initialize(engine);
        InitManager.logger.d("JDImageInitTask done");
    }

    @Override
    public List<String> dependencies() {
        // No other init task has to run before this one.
        return Collections.emptyList();
    }
}
