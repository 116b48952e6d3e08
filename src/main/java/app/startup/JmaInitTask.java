/*
 * Startup task registered under the name JMATask, with no dependencies. On its first init it
 * enables JMA triggering when isEndAIOpen reports true, then posts a BackgroundTask to the light
 * thread pool.
 */
package app.startup;

import android.content.Context;

import com.jd.stat.security.jma.JMA;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bridge.BackgroundTask;

@JDInitTaskAnno(name = "JMATask")
public final class JmaInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet lets only the first caller through; any later call, concurrent ones included,
        // returns while the shared flag stays true.
        if (initialized.getAndSet(true)) return;
        if (OKLog.D) {
            JMA.isEndAIOpen();
        }
        if (JMA.isEndAIOpen()) {
            JMA.setCanTrigger(true);
        }
        ThreadManager.light().post(new BackgroundTask(0));
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
