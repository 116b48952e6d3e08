/*
 * Init task that flips a shared flag and logs a debug line on its first init call in the process.
 * Any later call returns immediately.
 */
package business;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Idle-time setup of the shared business services. Registered as "PubProvidedBusinessIdleTask"; runs once per process.
 */
@JDInitTaskAnno(name = "PubProvidedBusinessIdleTask")
public final class PubProvidedBusinessIdleTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // The check and the set happen as one atomic step, so concurrent first calls still log
        // once.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("PubProvidedBusinessIdleTask done");
    }

    @Override
    public List<String> dependencies() {
        // Empty: no prerequisite tasks.
        return Collections.emptyList();
    }
}
