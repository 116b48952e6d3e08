/*
 * init does nothing past its guard but log one debug line, and dependencies returns an empty list,
 * so it waits on no named task.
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
 * Last hybrid setup step of the main process. Registered as "DongHybridMainProcessLastTask"; runs once per process.
 */
@JDInitTaskAnno(name = "DongHybridMainProcessLastTask")
public final class DongMainProcessLastTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet returns the earlier value while storing true, so only the call that sees false
        // goes on to log.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("DongHybridMainProcessLastTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
