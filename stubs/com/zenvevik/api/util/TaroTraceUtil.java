// Stand-in for the Taro engine's trace helper (engine not rebuilt): builds the exception report the host's
// exception binding receives.
package com.zenvevik.api.util;

import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.binding.TaroReportCommonInfo;

public final class TaroTraceUtil {
    private TaroTraceUtil() {
    }

    public static TaroCaughtExceptionBinding.TaroExceptionData makeExceptionData(int code,
            TaroCaughtExceptionBinding.TaroExceptionData.Level level, long traceId, long time, String message,
            String stacktrace, TaroReportCommonInfo commonInfo) {
        TaroCaughtExceptionBinding.TaroExceptionData data = new TaroCaughtExceptionBinding.TaroExceptionData(message);
        data.code = code;
        data.level = level;
        data.traceId = traceId;
        data.time = time;
        data.stacktrace = stacktrace;
        data.commonInfo = commonInfo;
        return data;
    }
}
