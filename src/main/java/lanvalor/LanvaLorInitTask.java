package lanvalor;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Sets up the safe process; runs in every process. Registered as "LanvaLorInitTask"; runs once per process.
 */
@JDInitTaskAnno(name = "LanvaLorInitTask")
public final class LanvaLorInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("LanvaLorInitTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
