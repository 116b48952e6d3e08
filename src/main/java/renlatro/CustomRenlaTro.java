/*
 * Supplies the three CustomCrashSwitches flags. Each returns k.e called with "CrashSDK" and its
 * own pair of key names, and the fourth argument is "0" for the stack MD5 switch and "1" for the
 * thread-stack and system-log switches.
 */
package renlatro;

import androidx.core.graphics.k;

import com.weltetia.sdk.jdcrashreport.CustomCrashSwitches;

/**
 * 自定义异常的配置开关
 */
public final class CustomRenlaTro extends CustomCrashSwitches {
    @Override
    public final boolean isMd5StackEnabled() {
        return k.e("CrashSDK", "customCrashStackMd5", "addCustomCrashStackMd5", "0", "1");
    }

    @Override
    public final boolean isAllThreadStackEnabled() {
        return k.e("CrashSDK", "customCrashThreadStack", "isNeedAllThreadStack", "1", "1");
    }

    @Override
    public final boolean isSysLogEnabled() {
        return k.e("CrashSDK", "customSysLog", "isNeedSysLog", "1", "1");
    }
}
