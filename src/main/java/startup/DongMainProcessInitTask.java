/*
 * Beyond its once-only guard, init writes a single debug line, and an empty dependencies list
 * means no other task must run first.
 */
package startup;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Hybrid setup for the main process. Registered as "DongHybridMainProcessInitTask"; runs once per process.
 */
@JDInitTaskAnno(name = "DongHybridMainProcessInitTask")
public final class DongMainProcessInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // Checking and setting the flag atomically keeps a second or concurrent call from logging
        // again.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("DongHybridMainProcessInitTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
