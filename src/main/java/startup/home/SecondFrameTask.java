package startup.home;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * Schedules DelayedSecondFrameTask on EventDispatcher's handler after a delay read from config.
 */
public final class SecondFrameTask extends Task2 {

    @Override
    public void runTask() {
        DelayedSecondFrameTask delayedSecondFrameTask = new DelayedSecondFrameTask();

        // Default is 3000 ms; a config value of "5000" gives 5 s, while an empty or non-numeric
        // value keeps 3000 because the parse error is ignored.
        int delay = 3000;
        try {
            String delayString = JDMobileConfig.getInstance().getConfig("JDLiteHome", "secondFrameDelayTime", "value");
            if (!TextUtils.isEmpty(delayString)) {
                delay = Integer.parseInt(delayString);
            }
        } catch (final Exception ignored) {
        }

        EventDispatcher.handler.postDelayed(delayedSecondFrameTask, delay);
    }

}
