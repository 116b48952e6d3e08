/*
 * Serializable collection config with a level and two flags. Flags that are absent, and so null
 * after deserialization, read as true, so a response that omits them leaves logging and sampling
 * enabled.
 */
package app.log;

import androidx.annotation.NonNull;

import com.branorio.bury.proguard.SerializerFieldsKeep;

@SerializerFieldsKeep
public class LogConfig {

    // 采集级别
    private int    logLevel;

    // 是否采集日志
    private Boolean needLog;

    private Boolean needLogSample;

    public LogConfig() {}

    public final int getLogLevel() {
        return logLevel;
    }

    public final boolean isNeedLog() {
        return needLog == null ? true : needLog;
    }

    public final boolean isNeedLogSample() {
        return needLogSample == null ? true : needLogSample;
    }

    public LogConfig(int logLevel, boolean needLog, boolean needLogSample) {
        this.needLog = needLog;
        this.needLogSample = needLogSample;
        this.logLevel = logLevel;
    }

    /**
     * Copy constructor; the getters normalize the source's null flags to true.
     */
    public LogConfig(@NonNull LogConfig to) {
        this(to.logLevel, to.isNeedLog(), to.isNeedLogSample());
    }
}
