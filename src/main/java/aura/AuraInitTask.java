/*
 * An init task that builds an AuraStartupTask on the application context and runs it on the
 * calling thread, then logs; a static flag guards it and it lists no prerequisites.
 */
package aura;

import android.app.Application;
import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.aura.AuraStartupTask;
import app.startup.InitManager;

/**
 * Starts the Aura bundle framework. Registered as "AuraInit"; runs once per process.
 */
@JDInitTaskAnno(name = "AuraInit")
public final class AuraInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // The flag is set before the startup runs, so a later call returns early even if that run
        // threw.
        if (initialized.getAndSet(true)) return;
        new AuraStartupTask((Application) context.getApplicationContext()).run();
        InitManager.logger.d("AuraInit done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
