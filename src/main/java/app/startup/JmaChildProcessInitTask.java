/*
 * Start-up task "JMABaseProcess", with no dependencies, that runs the security SDK's child-process
 * init with the given context.
 */
package app.startup;

import android.content.Context;

import com.jd.stat.security.SecurityInit;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(
        name = "JMABaseProcess"
)
public final class JmaChildProcessInitTask implements JDInitTask {

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context application) {
        // Any throwable from that init is swallowed, so a failure here does not stop start-up or
        // reach InitManager's error handling.
        try {
            SecurityInit.initInChildProcess(application);
        } catch (Throwable t) {
            // 忽略异常
        }
    }
}
