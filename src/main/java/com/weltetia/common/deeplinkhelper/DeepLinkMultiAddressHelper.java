/*
 * Opens the multi-address order page through a deep link. It picks one of two hosts from an A/B
 * test result, then launches only when that host resolves to a registered target and the switch
 * for bundle id 29 is open; otherwise it does nothing.
 */
package com.weltetia.common.deeplinkhelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.DeepLinkUriBuilders;

import com.weltetia.common.utils.ABTestUtils;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;
import com.weltetia.sdk.deeplink.DeepLinkUri;
import com.weltetia.sdk.deeplink.NetworkParamsBridge;
import com.weltetia.sdk.deeplink.DeepLinkManager;

public class DeepLinkMultiAddressHelper {
    public static final String INTENT_EXTRA_KEY = "extra";

    /**
     * 跳转多地址下单页面
     */
    public static void startMultiAddressOrderActivity(Context context, Bundle builder) {
        // Delegates as a plain start, and the request code 0 is ignored because
        // useStartActivityForResult is false.
        startMultiAddressOrderActivityForResult(context, builder, false, 0);
    }
    
    /** 跳转多地址下单页面
     *
     * @param builderBundle 入参的bundle
     * @param useStartActivityForResult 是否调用startActivityForResult的方式
     * @param requestCode startActivityForResult专用请求码
     */
    public static void startMultiAddressOrderActivityForResult(Context context, Bundle builderBundle, boolean useStartActivityForResult, int requestCode) {
        final String host;
        // 判断是否命中实验
        boolean shouldUseDialogAware = ABTestUtils.shouldUseDialogAware("settlement");
        // 命中 则返回 多新地址折叠选择落地页，否则为原多地址下单页面
        if (shouldUseDialogAware) {
            host ="multiaddressorderfold";
        } else {
            host = "multiaddressorder";
        }
        // Both checks must pass; if either fails, the call returns silently without starting
        // anything or reporting an error.
        if (checkDeepLinkHost(host) && DeepLinkSwitch.getInstance().isSwitchOpen(AuraBundleInfos.getSwitchMaskFromBundleId(29))) {
            if (useStartActivityForResult) {
                // The context is cast to Activity, so callers asking for a result must pass an
                // Activity or this throws ClassCastException.
                DeepLinkCommonHelper.startActivityForResult((Activity) context, host, builderBundle, requestCode);
            } else {
                DeepLinkCommonHelper.startActivityDirect(context, host, builderBundle);
            }
        }
    }

    // 检查该 host 在 jingdong scheme 下是否有已注册的跳转目标
    private static boolean checkDeepLinkHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            // Builds the URI string from the scheme and host and asks DeepLinkManager to resolve
            // it. Only a non-null result with a non-empty value counts as registered, and an empty
            // host returns false without resolving.
            DeepLinkUri.Builder scheme = DeepLinkUriBuilders.newBuilder("jingdong", host);
            String builtHost = scheme.toString();
            NetworkParamsBridge networkParams = DeepLinkManager.getInstance().resolve(builtHost);
            if (networkParams != null && !TextUtils.isEmpty(networkParams.value)) {
                return true;
            }
        }
        return false;
    }
}
