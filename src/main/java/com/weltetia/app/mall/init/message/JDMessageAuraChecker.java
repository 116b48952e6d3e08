/*
 * Makes sure a named bundle is ready, then runs an OnInstalled callback. If AuraBundleConfig
 * reports the bundle prepared, it is loaded when not yet loaded, and the callback runs at once on
 * the calling thread. Otherwise an install is started through the IAuraInstallManager from
 * AuraServiceLoader, and the callback runs from its success listener. The failure listeners do
 * nothing, so after a failed install the callback never runs. The message and push bundles follow
 * the same steps with different request settings.
 */
package com.weltetia.app.mall.init.message;

import android.content.Context;

import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;

public class JDMessageAuraChecker {

    public final static String MESSAGE_BUNDLE_NAME = "com.jd.lib.message";

    private static final String PUSH_BUNDLE_NAME = "com.jd.lib.pushservice";


    private final static String TAG = "JDMessageAuraChecker";


    public interface OnInstalled {
        void call();
    }


    /**
     * The two-argument form passes downLoadOnWifi as false, so the request gets download type 0.
     */
    public static void checkJDMessageAndAutoInstall(final Context context, final OnInstalled onInstalled) {
        checkJDMessageAndAutoInstall(context, false, onInstalled);
    }


    public static void checkJDMessageAndAutoInstall(final Context context, final boolean downLoadOnWifi, final OnInstalled onInstalled) {
        if (AuraBundleConfig.getInstance().isBundlePreparedV2(MESSAGE_BUNDLE_NAME)) {
            if (!AuraBundleConfig.getInstance().isBundleLoaded(MESSAGE_BUNDLE_NAME)) {
                AuraBundleConfig.getInstance().loadBundle(MESSAGE_BUNDLE_NAME);
            }
            runInstalledCallback(onInstalled);
            return;
        }

        IAuraInstallManager auraInstallCenter = AuraServiceLoader.get(context, IAuraInstallManager.class);
        // downLoadOnWifi true maps to download type 1 and false to 0; a null onInstalled is
        // allowed because runInstalledCallback checks it.
        auraInstallCenter.startInstall(context, new AuraInstallRequest.Builder().setBundleName(MESSAGE_BUNDLE_NAME).setAuraInstallStyle("aura_install_style1").setDownloadType(downLoadOnWifi ? 1 : 0).addOnSuccessListener(() -> runInstalledCallback(onInstalled)).addOnFailerListener(failException -> ignoreInstallFailure(failException)).build());
    }

    public static void runInstalledCallback(OnInstalled onInstalled) {
        if (onInstalled != null) {
            onInstalled.call();
        }
    }



    public static void checkPushBundleAndAutoInstall(final Context context, final OnInstalled onInstalled) {
        if (AuraBundleConfig.getInstance().isBundlePreparedV2(PUSH_BUNDLE_NAME)) {
            if(!AuraBundleConfig.getInstance().isBundleLoaded(PUSH_BUNDLE_NAME)) {
                AuraBundleConfig.getInstance().loadBundle(PUSH_BUNDLE_NAME);
            }
            if (onInstalled != null) {
                onInstalled.call();
            }
            return;
        }
        IAuraInstallManager auraInstallCenter = AuraServiceLoader.get(context,IAuraInstallManager.class);
        // Unlike the message bundle, the push request always uses download type 1 and sets no
        // install style.
        auraInstallCenter.startInstall(context, new AuraInstallRequest.Builder()
                .setBundleName(PUSH_BUNDLE_NAME)
                .setDownloadType(1)
                .addOnSuccessListener(() -> {
                    if (onInstalled != null) {
                        onInstalled.call();
                    }
                })//结果监听
                .addOnFailerListener(ignoreException -> ignorePushInstallFailure(ignoreException)).build());
    }


    public static void ignoreInstallFailure(Exception ignoreException) {

    }

    private static void ignorePushInstallFailure(Exception ignoreException) {

    }


}
