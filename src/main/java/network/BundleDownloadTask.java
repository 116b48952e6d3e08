/*
 * Runs its init body at most once per process, guarded by a static flag, and writes one debug line
 * through InitManager's logger; it declares no dependencies.
 */
package network;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Starts the bundle download queue. Registered as "BundleDownloadHeavyTask"; runs once per process.
 */
@JDInitTaskAnno(name = "BundleDownloadHeavyTask")
public final class BundleDownloadTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet tests and sets in one atomic step, so only the first of any concurrent callers
        // reaches the log line.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("BundleDownloadHeavyTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
