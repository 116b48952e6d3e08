package frequency;

import com.weltetia.app.mall.bundle.babeltools.depend.BabelSpUtil;

/**
 * How often a layer was shown today: the count stored under key + "_Set_Count", valid while the
 * time stored under key + "_Set_Time" falls on the same UTC day as now.
 */
public final class FrequencyCounter {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private FrequencyCounter() {
    }

    public static int getCountTimes(long now, String key) {
        long lastSetTime = BabelSpUtil.getLong(key + "_Set_Time", 0);
        if (lastSetTime > 0 && lastSetTime - (lastSetTime % DAY_MS) == now - (now % DAY_MS)) {
            return BabelSpUtil.getInt(key + "_Set_Count", 0);
        }
        return 0;
    }
}
