/*
 * Handles the result of a readiness check for the ICSSDK bundle: once the bundle is available it
 * opens a screen with the stored Bundle and reports a load event. On success it posts the launch
 * to the main looper and reports "1" from the current thread right away. On failure it first
 * requests an install through DDProvidedUtils.downLoadAura. The install's success listener repeats
 * the launch and the "1" report, and its failure listener reports "0". The launch only happens
 * when the DeepLinkSwitch switch for the mask that AuraBundleInfos derives from 53 is open; it
 * then logs an event before calling f.c.
 */
package com.weltetia.common.deeplinkhelper.imhelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.f;

import com.weltetia.common.deeplinkhelper.DeepLinkSwitch;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;
import com.weltetia.jdsdk.mta.JDMtaUtils;

class DongDongBundleCallback implements DDProvidedUtils.Callback {
    final DeeplinkDongDongHelper dongDongHelper;
    final Context context;
    final Bundle bundle;

    /**
     * The three fields are read later from posted runnables and install listeners, possibly on
     * other threads, so they are fixed here and never reassigned.
     */
    public DongDongBundleCallback(DeeplinkDongDongHelper dongDongHelper, Context context, Bundle bundle) {
        this.dongDongHelper = dongDongHelper;
        this.context = context;
        this.bundle = bundle;
    }

    /**
     * Picks the function value as entry, else source, else empty, and reports it with final flag
     * "0"; for example, entry empty and source "x" gives function "x".
     */
    private void reportLoadFailed(Bundle bundle,Context context,Exception e){
        try {
            String entry = bundle.getString("entry");
            String source = bundle.getString("source");
            String function="";

            // Entry wins over source: entry "a" and source "b" report "a".
            if(!TextUtils.isEmpty(entry)){
                function=entry;
            } else if(!TextUtils.isEmpty(source)){
                function=source;
            }
            dongDongHelper.reportCustomData(context, "load", "chat_session", dongDongHelper.mapData("","","base","","function",function,"",0L,"0"));
        }catch (Exception ex){
        }


    }
    @Override
    public void onFailed() {
        // If context is null, downLoadAura returns at once, so neither listener runs and no launch
        // or report happens.
        DDProvidedUtils.downLoadAura(context, () -> {
                // The install listener's thread is not fixed here, so posting to the main looper
                // keeps the launch on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (DeepLinkSwitch.getInstance().isSwitchOpen(AuraBundleInfos.getSwitchMaskFromBundleId(53))) {
                        JDMtaUtils.sendCommonData(context, "start_dongdong", "aura", "DeeplinkDongDongHelper.startDongDong", null, bundle.toString(), "com.jd.lib.icssdk.ActivityShadow", "");

                        f.c(context, bundle, "jingdong", "icsactivityshadow");
                    }
                });
                    // Runs right after posting, without waiting for the launch and without
                    // checking the switch, so "1" is reported even when nothing opens.
                    try {
                        String entry = bundle.getString("entry");
                        String source = bundle.getString("source");
                        String function="";

                        if(!TextUtils.isEmpty(entry)){
                            function=entry;
                        } else if(!TextUtils.isEmpty(source)){
                            function=source;
                        }
                        dongDongHelper.reportCustomData(context, "load", "chat_session", dongDongHelper.mapData("","","base","","function",function,"",0L,"1"));
                    }catch (Exception e){
                    }

            }
        ,e -> reportLoadFailed(bundle, context, e));
    }

    @Override
    public void onSuccess() {
        // onSuccess can arrive on the ThreadManager thread when isBundlePrepared is used, so the
        // launch is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (DeepLinkSwitch.getInstance().isSwitchOpen(AuraBundleInfos.getSwitchMaskFromBundleId(53))) {
                JDMtaUtils.sendCommonData(context, "start_dongdong", "aura", "DeeplinkDongDongHelper.startDongDong", null, bundle.toString(), "com.jd.lib.icssdk.ActivityShadow", "");

                f.c(context, bundle, "jingdong", "icsactivityshadow");
            }
        });

            // Same entry-then-source selection as reportLoadFailed; a null bundle throws here and
            // is caught, so no report is sent.
            try {
                String entry = bundle.getString("entry");
                String source = bundle.getString("source");
                String function="";

                if(!TextUtils.isEmpty(entry)){
                    function=entry;
                } else if(!TextUtils.isEmpty(source)){
                    function=source;
                }
                dongDongHelper.reportCustomData(context, "load", "chat_session", dongDongHelper.mapData("","","base","","function",function,"",0L,"1"));
            }catch (Exception e){
            }
    }
}
