/*
 * Checks whether the bundle named by ICSSDK is prepared and asks the Aura install manager to
 * install it. The two readiness checks both call isBundlePreparedV2 with that name and turn the
 * boolean into onSuccess or onFailed. They differ only in the thread that runs the check: one
 * posts it to ThreadManager.light(), the other runs it on the caller's thread. The four download
 * methods get IAuraInstallManager from AuraServiceLoader, build an AuraInstallRequest for the same
 * bundle and start it. They return early on a null context and catch any exception thrown there
 * without reporting it.
 */
package com.weltetia.common.deeplinkhelper.imhelper;

import android.content.Context;

import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;
import com.weltetia.sdk.threadpool.ThreadManager;

public class DDProvidedUtils {
    /**
     * Bundle name used by every check and every install request here, so changing it retargets all
     * of them at once.
     */
    public static final String ICSSDK = "com.jd.lib.icssdk";

    /**
     * Result of a readiness check: when a non-null callback is given, exactly one of these methods
     * is called per check.
     */
    public interface Callback{
        void onSuccess();
        void onFailed();
    }

    /**
     * aura bundle 是否下载成功
     * ,在子线程调用
     * @param callback 回调:成功  失败
     */
    public static void isBundlePrepared(final Callback callback){
        //检测bundle是否下载成功，要在子线程
        ThreadManager.light().post(new Runnable() {
            // The callback is invoked from the pool thread that runs this, not from the caller's
            // thread, so a receiver that touches UI must switch to the main thread itself.
            @Override
            public void run() {
                boolean result=AuraBundleConfig.getInstance().isBundlePreparedV2(ICSSDK);
                if (callback != null){
                    if (result){
                        callback.onSuccess();
                    }else {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * aura bundle 是否下载成功
     * ,可在主线程调用
     * @param callback 回调:成功  失败
     */
    public static void isBundlePreparedSnnc(final Callback callback){
        // Runs on the calling thread, so the callback has already fired by the time this method
        // returns.
        boolean result=AuraBundleConfig.getInstance().isBundlePreparedV2(ICSSDK);
        if (callback != null){
            if (result){
                callback.onSuccess();
            }else {
                callback.onFailed();
            }
        }
    }


    /**
     * 下载aura bundle
     * @param context 上下文
     * @param successListener 成功
     * @param faillistener 失败
     */
    public static void downLoadAura(Context context, AuraInstallRequest.IOnSuccessListener successListener, AuraInstallRequest.IOnFailerListener faillistener) {
        // A null context returns before any request is built, so neither listener is ever called
        // and the caller gets no signal.
        if (context == null) {
            return;
        }
        try {
            IAuraInstallManager auraInstallManager = AuraServiceLoader.get(context, IAuraInstallManager.class);
            // Sets the install style; the silent variants set download type 1 instead and no
            // style.
            AuraInstallRequest request = new AuraInstallRequest.Builder()
                    .setBundleName(ICSSDK)
                    .setAuraInstallStyle("aura_install_style1")
                    .addOnSuccessListener(successListener)
                    .addOnFailerListener(faillistener)
                    .build();
            // The listeners travel inside the request, so their outcome depends on the install
            // manager rather than on this method.
            auraInstallManager.startInstall(context, request);
        } catch (Exception e) {
        }

    }


    /**
     * 下载aura bundle（无UI）
     * @param context 上下文
     * @param successListener 成功
     * @param faillistener 失败
     */
    public static void downLoadAuraSlince(Context context, AuraInstallRequest.IOnSuccessListener successListener, AuraInstallRequest.IOnFailerListener faillistener) {
        if (context == null) {
            return;
        }
        try {
            IAuraInstallManager auraInstallManager = AuraServiceLoader.get(context, IAuraInstallManager.class);
            // Differs from downLoadAura only in setting download type 1 where downLoadAura sets
            // the install style.
            AuraInstallRequest request = new AuraInstallRequest.Builder()
                    .setBundleName(ICSSDK)
                    .setDownloadType(1)
                    .addOnSuccessListener(successListener)
                    .addOnFailerListener(faillistener)
                    .build();
            auraInstallManager.startInstall(context, request);
        } catch (Exception e) {
        }

    }

    /**
     * 下载aura bundle（无UI）
     * @param context 上下文
     * @param successListener 成功
     */
    public static void downLoadAuraSlince(Context context, AuraInstallRequest.IOnSuccessListener successListener) {
        if (context == null) {
            return;
        }
        try {
            IAuraInstallManager auraInstallManager = AuraServiceLoader.get(context, IAuraInstallManager.class);
            // No failure listener is attached, so a failed install gives the caller nothing to
            // react to.
            AuraInstallRequest request = new AuraInstallRequest.Builder()
                    .setBundleName(ICSSDK)
                    .setDownloadType(1)
                    .addOnSuccessListener(successListener)
                    .build();
            auraInstallManager.startInstall(context, request);
        } catch (Exception e) {
        }

    }

    /**
     * 下载aura bundle
     * @param context 上下文
     * @param successListener 成功
     */
    public static void downLoadAura(Context context, AuraInstallRequest.IOnSuccessListener successListener) {
        if (context == null) {
            return;
        }
        try {
            IAuraInstallManager auraInstallManager = AuraServiceLoader.get(context, IAuraInstallManager.class);
            // As in the other single-listener overload, only success is reported back.
            AuraInstallRequest request = new AuraInstallRequest.Builder()
                    .setBundleName(ICSSDK)
                    .setAuraInstallStyle("aura_install_style1")
                    .addOnSuccessListener(successListener)
                    .build();
            auraInstallManager.startInstall(context, request);
        } catch (Exception e) {
        }

    }

}
