/*
 * Runs the FireEye activation tracking setup as a startup task with no dependencies, and a shared
 * flag makes any later call in the same process return at once.
 */
package fireeye;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

import com.weltetia.common.utils.FireEyeUtils;

/**
 * Sets up the FireEye activation tracking. Registered as "FireEyeInit"; runs once per process.
 */
@JDInitTaskAnno(name = "FireEyeInit")
public final class FireEyeInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet checks and marks in one atomic step, so two threads calling init together
        // still set up tracking only once.
        if (initialized.getAndSet(true)) return;
        FireEyeUtils.initFireEyeTrack();
        InitManager.logger.d("FireEyeInit done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
