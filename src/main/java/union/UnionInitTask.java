/*
 * Marks the union init task as run and logs once; with an empty dependency list it names no task
 * that must come before it.
 */
package union;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Sets up the union (affiliate) module. Registered as "JDUnionTask"; runs once per process.
 */
@JDInitTaskAnno(name = "JDUnionTask")
public final class UnionInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet lets only the first call, even among concurrent ones, go on to log; later
        // calls return at once.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("JDUnionTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
