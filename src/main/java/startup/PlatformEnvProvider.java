package startup;

import com.weltetia.jdsdk.GlobalEnvConfig;

/**
 * Tells the SDK which OS platform the app runs on.
 */
public final class PlatformEnvProvider implements GlobalEnvConfig.PlatformEnv {

    @Override
    public boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable e) {
            return false;
        }
    }
}
