/*
 * An init task whose body only writes a debug line to the startup logger; a static flag guards
 * that body, and the task declares no prerequisite tasks.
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
 * Reads the Aura bundle configuration. Registered as "AuraBundleConfigInit"; runs once per process.
 */
@JDInitTaskAnno(name = "AuraBundleConfigInit")
public final class AuraBundleConfigInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet returns the old value and sets true in one atomic step, so only the first call
        // gets past, even among concurrent ones; the flag is static, so new instances don't reset
        // it.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("AuraBundleConfigInit done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
