/*
 * Supplies the Java crash stack MD5 switch by returning k.e for the CrashSDK javaCrashStackMd5 key
 * pair, with "0" as the fourth argument.
 */
package renlatro;

import androidx.core.graphics.k;

import com.weltetia.sdk.jdcrashreport.JavaCrashSwitches;

/**
 * java 异常配置
 */
public final class JavaRenlaTro extends JavaCrashSwitches {
    @Override
    public final boolean isJavaStackMd5Enabled() {
        return k.e("CrashSDK", "javaCrashStackMd5", "addJavaCrashStackMd5", "0", "1");
    }
}
