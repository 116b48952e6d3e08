/*
 * Bundles four callback implementations with a few static settings helpers. The CDN resolver
 * returns an empty config, and the Func1 returns its argument unchanged. The native loader
 * delegate defers to System.loadLibrary, and the exception handler forwards config-fetch failures
 * to ExceptionReporter. The static helpers read build-config flags, the remote error-code switch
 * and a lazily opened SharedPreferences file.
 */
package app.aura3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;
import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.mobileconfig.IMobileConfig;
import com.jd.mobile.image.config.ICDNDomainResolver;
import com.weltetia.app.mall.bundle.mobileConfig.net.IExceptionReportHandler;
import com.weltetia.app.mall.bundle.mobileConfig.net.JDConfigFailReason;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.HashMap;

import rx.functions.Func1;

public final class AuraSettings implements ICDNDomainResolver, Func1, NativeLoaderDelegate, IExceptionReportHandler {

    /**
     * Stays null until initPreferences is called, so callers must call that first.
     */
    public static SharedPreferences preferences;
    @Override
    public String getConfig() {
        // Every caller gets an empty string, whatever the context.
        return "";
    }

    /**
     * Returns false when no mobile config is registered, and true only when the error-code config
     * is exactly "1".
     */
    public static boolean isErrorCodeEnabled() {
        IMobileConfig mobileConfig = DependInitializer.getMobileConfig();
        if (mobileConfig == null) {
            return false;
        }
        return TextUtils.equals("1", mobileConfig.getErrorCodeConfig());
    }

    /**
     * 获取构建配置中的热修复补丁号
     */
    public static int getHotfixFix() {
        // Gives 0 when the build config has no HOTFIX_FIX entry.
        return JdSdk.getBuildConfig("HOTFIX_FIX", 0);
    }



    public static boolean isHotfixTest() {
        // Gives false when the build config has no HOTFIX_TEST entry.
        return JdSdk.getBuildConfig("HOTFIX_TEST", false);
    }

    public static boolean isArm64Only2() {
        return JdSdk.getInstance().isArm64Only();
    }

    @Override
    public boolean loadLibrary(String libName, int flags) {
        // System.loadLibrary throws UnsatisfiedLinkError on failure, so returning true means the
        // library loaded. The loader flags have no meaning for the system loader.
        System.loadLibrary(libName);
        return true;
    }

    /** The system loader does not tell where a library lives. */
    @Override
    public String getLibraryPath(String libName) {
        return null;
    }

    /** The system loader has no so-sources of its own to version. */
    @Override
    public int getSoSourcesVersion() {
        return 0;
    }

    @Override
    public Object call(Object arg) {
        // Acts as an identity mapping, so any Rx chain using it passes each item through
        // unchanged.
        return arg;
    }

    @Override
    public void reportException(JDConfigFailReason reason) {
        // Nothing is reported for a null reason, or when ProcessUtil.isLanvaLor() is true.
        if (reason != null && !ProcessUtil.isLanvaLor()) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("function", reason.getType());
                // Every config-fetch failure is reported under the same fixed code 829, and the
                // failure type goes under "function".
                map.put("errCode", "829");
                map.put("postData", reason.getMsg());
                if (reason.getCause() != null) {
                    // The exception key is added only when a cause exists, so the map never holds
                    // a null cause message.
                    map.put("exception", reason.getCause().getMessage());
                }
                map.put("occurTime", ExceptionReporter.getCurrentMicrosecond());
                ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplication(), map);
            } catch (Throwable e) { }
        }
    }


    /**
     * Being synchronized means racing first calls open the preferences only once. Later calls do
     * nothing. The file "aura_update_config" is opened in private mode.
     */
    public static synchronized void initPreferences() {
        if (preferences == null) {
            preferences = JdSdk.getInstance().getApplication().getSharedPreferences("aura_update_config", Context.MODE_PRIVATE);
        }
    }
}
