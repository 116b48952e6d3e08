package app.init.idle;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.Collections;
import java.util.List;

/**
 * Runs as an idle init task; it declares no dependencies, so it may start in any order with other
 * tasks.
 */
@JDInitTaskAnno(name = "LanvaLorIdleTask")
public final class LanvaLorTask implements JDInitTask {

    @Override
    public void init(final Context context) {
        // The work is posted to the light thread pool, so init returns without waiting for it.
        // The start reached idle: the safe process's start count begins again.
        lanvalor.LanvaLorHelper.resetSafeCount(context);
        ThreadManager.light().post(new androidx.activity.b_2(context, 5));
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
