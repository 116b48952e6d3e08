/*
 * Init task that flips a shared flag and logs a debug line on its first init call in the process.
 * Later calls return at once.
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
 * Prepares Aura before the bundle framework starts. Registered as "AuraPreInit"; runs once per process.
 */
@JDInitTaskAnno(name = "AuraPreInit")
public final class AuraPreInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet checks and sets in one atomic step, so only the first of several concurrent
        // callers sees false and logs.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("AuraPreInit done");
    }

    @Override
    public List<String> dependencies() {
        // No prerequisite tasks.
        return Collections.emptyList();
    }
}
