/*
 * Start-up task whose init logs completion only the first time it runs in a process; it lists no
 * tasks it must wait for.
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
 * Sets up the location service. Registered as "JDLocationInitTask"; runs once per process.
 */
@JDInitTaskAnno(name = "JDLocationInitTask")
public final class LocationInitTask implements JDInitTask {

    /**
     * Because the flag is static, the guard holds per process, not per instance: a second
     * instance's init also returns early.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("JDLocationInitTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
