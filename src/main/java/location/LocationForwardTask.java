/*
 * Start-up init task registered under a fixed name. The first init call in a process claims the
 * static flag and logs completion, and later calls return at once; it declares no dependencies.
 */
package location;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Forward location setup for the main frame. Registered as "JDLocationInitTaskForward"; runs once per process.
 */
@JDInitTaskAnno(name = "JDLocationInitTaskForward")
public final class LocationForwardTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet swaps the flag atomically, so of concurrent callers exactly one sees false and
        // gets past this line.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("JDLocationInitTaskForward done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
