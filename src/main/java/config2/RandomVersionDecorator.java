/*
 * Passes tasks through unchanged and returns a non-zero config version as is, replacing 0 with a
 * random positive int.
 */
package config2;

import com.jd.security.norbelor.controller.interfaces.IVersionDecorator;

import java.util.Random;

import taskmodel.TaskBase;

public final class RandomVersionDecorator implements IVersionDecorator {
    @Override
    public final TaskBase decorate(TaskBase taskBase) {
        return taskBase;
    }

    @Override
    public final int generateVersion(int configVersion) {
        if (configVersion != 0) {
            return configVersion;
        }
        Random random = new Random();
        // nextInt(256) yields 0 to 255; only 0 enters the loop, which redraws from the full int
        // range until the value is positive.
        int nextInt = random.nextInt(256);
        while (nextInt <= 0) {
            nextInt = random.nextInt();
        }
        return nextInt;
    }
}
