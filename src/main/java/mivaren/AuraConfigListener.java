/*
 * Adapts the bundle-config listener interface onto static calls of AuraConfig, so most methods
 * forward their argument and return the result unchanged. The two preparedness checks also notify
 * ApkResultHandler when a bundle is not ready, installation and loading catch exceptions instead
 * of passing them on, and the shared preferences are created on first use. No state is held in
 * this class; what it reads lives in AuraConfig, AuraSettings and AuraSetup.
 */
package mivaren;

import android.content.SharedPreferences;

import app.aura.ApkResultHandler;
import app.aura.AuraSetup;
import app.aura3.AuraSettings;

import com.weltetia.aura.sdk.provided.ProvidedBundleNotFoundFragment;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.aura.wrapper.AuraInitializer;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//  配置相关监听类
public final class AuraConfigListener implements AuraBundleConfig.IAuraConfigListener{
    @Override
    public final ArrayList<String> a(String str) {
        return AuraConfig.getNotPreparedProvidedBundles(str);
    }

    @Override
    public final String b(String str) {
        return AuraConfig.getBundleNameForComponet(str);
    }

    @Override
    public final void c(String str, File file) {
        // Failures are printed and swallowed, so the caller gets no signal that the installation
        // did not happen.
        try {
            AuraConfig.installBundleNative(str, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final long d(String str) {
        return AuraConfig.getOriVersionCode(str);
    }

    @Override
    public final void e() {
        AuraConfig.cleanAuraCache();
    }

    @Override
    public final boolean f(String str) {
        // Same flow as isBundlePrepared but through the V2 check: a false result first triggers
        // the not-prepared handler and is then returned.
        boolean isBundlePreparedV2 = AuraConfig.isBundlePreparedV2(str);
        if (!isBundlePreparedV2) {
            ApkResultHandler.onBundleNotPrepared();
        }
        return isBundlePreparedV2;
    }

    @Override
    public final String g() {
        return AuraConfig.getInstalledBundlesVersion();
    }

    @Override
    public final SharedPreferences getAuraSharedPreferences() {
        // Lazy init: the first caller builds the preferences, and later calls return the object
        // held on AuraSettings.
        if (AuraSettings.preferences == null) {
            AuraSettings.initPreferences();
        }
        return AuraSettings.preferences;
    }

    @Override
    public final long getBundleVersionCode(String str) {
        return AuraConfig.getBundleVersionCode(str);
    }

    @Override
    public final List<Map<String, String>> h() {
        return AuraConfig.getProvidedBundleInfos();
    }

    @Override
    public final boolean i(String str) {
        return AuraConfig.isBundleLoaded(str);
    }

    @Override
    public final boolean isBundlePrepared(String str) {
        boolean isBundlePrepered = AuraConfig.isBundlePrepered(str);
        if (!isBundlePrepered) {
            ApkResultHandler.onBundleNotPrepared();
        }
        return isBundlePrepered;
    }

    @Override
    public final ProvidedBundleNotFoundFragment j(String str, ArrayList arrayList) {
        // A fresh fragment is built on each call, carrying the not-prepared list together with the
        // given name.
        ProvidedBundleNotFoundFragment providedBundleNotFoundFragment = new ProvidedBundleNotFoundFragment();
        providedBundleNotFoundFragment.setNotPreparedBundles(arrayList, str);
        return providedBundleNotFoundFragment;
    }

    @Override
    public final boolean loadBundle(String str) {
        try {
            // With no initializer set up, the load is skipped but true is still returned; false
            // comes only from an exception thrown by the load.
            if (AuraSetup.auraInitializer != null) {
                AuraInitializer.loadBundle(str);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
