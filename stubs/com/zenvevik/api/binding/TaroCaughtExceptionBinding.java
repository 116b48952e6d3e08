// Stand-in for the Taro engine's exception-report binding: the host tells the engine which caught
// exceptions to report, with which log lines, and receives the reports.
package com.zenvevik.api.binding;

import java.util.List;

public interface TaroCaughtExceptionBinding {

    boolean isCaughtExceptionReport();

    /** Whether recent engine log lines are attached to a report. */
    boolean addLogsWhenException();

    int logsAppendMinLevel();

    int logsAppendMaxCount();

    /** Log lines containing one of these are never attached. */
    List<String> logsAppendWhiteList();

    /** Exceptions below this level are not reported. */
    TaroExceptionData.Level reportLevel();

    /** Lets the host change the level of a report before it is sent. */
    TaroExceptionData correctExceptionLevel(TaroExceptionData data);

    void reportException(TaroExceptionData data);

    /** Called when the host's configuration changed. */
    void update();

    /** One caught exception of a page: its code, level, message, stack, logs and where it happened. */
    class TaroExceptionData {
        public int code;
        public Level level = Level.ERROR;
        public String message;
        public String stacktrace;
        public String log;
        public long traceId = -1L;
        public long time;
        public TaroReportCommonInfo commonInfo;

        public TaroExceptionData() {
        }

        public TaroExceptionData(String message) {
            this.message = message;
        }

        public enum Level {
            WARN,
            ERROR,
            FATAL;

            /** 0 warn, 1 error, 2 fatal; other values give WARN. */
            public static Level fromInt(int value) {
                Level[] levels = values();
                return value >= 0 && value < levels.length ? levels[value] : WARN;
            }

            /** The int code that fromInt reads back: 0 warn, 1 error, 2 fatal. */
            public int getValue() {
                return ordinal();
            }
        }
    }
}
