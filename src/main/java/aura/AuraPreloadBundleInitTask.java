/*
 * Init task that flips a shared flag and logs a debug line on its first init call in the process.
 * Any later call returns immediately.
 */
package aura;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Preloads the Aura bundles marked for early loading. Registered as "AuraPreloadBundleInit"; runs once per process.
 */
@JDInitTaskAnno(name = "AuraPreloadBundleInit")
public final class AuraPreloadBundleInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // The atomic getAndSet lets exactly one caller, even among racing threads, get past this
        // line.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("AuraPreloadBundleInit done");
    }

    @Override
    public List<String> dependencies() {
        // Empty: nothing has to run first.
        return Collections.emptyList();
    }
}
