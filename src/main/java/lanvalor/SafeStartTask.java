package lanvalor;

import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;

/**
 * Posted by SafeService at each start outside its 3-second window: marks the safe process as
 * started and logs which process it runs in.
 */
public final class SafeStartTask implements Runnable {
    @Override
    public void run() {
        LanvaLorHelper.started = true;
        LanvaLorHelper.logger.i(ProcessUtil.getProcessName(JdSdk.getInstance().getApplication()) + " safe process started");
    }
}
