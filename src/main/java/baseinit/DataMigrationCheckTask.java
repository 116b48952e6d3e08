/*
 * Init task that flips a shared flag and logs a debug line on its first init call in the process.
 * Any later call returns immediately.
 */
package baseinit;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Checks whether local data needs migrating after an upgrade. Registered as "CheckDataMigrationTask"; runs once per process.
 */
@JDInitTaskAnno(name = "CheckDataMigrationTask")
public final class DataMigrationCheckTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet makes the check and the set one atomic step, so concurrent callers log only
        // once.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("CheckDataMigrationTask done");
    }

    @Override
    public List<String> dependencies() {
        // The task waits on no other task.
        return Collections.emptyList();
    }
}
