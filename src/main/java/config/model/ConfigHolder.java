/*
 * Holds a name and a raw map; TimedEntry is non-static, so creating one needs a ConfigHolder
 * instance.
 */
package config.model;

import java.util.HashMap;

public final class ConfigHolder {
    public String name;
    public HashMap values;

    public final class TimedEntry {
        public long startTime;
        public long endTime;
        public String label;
    }
}
