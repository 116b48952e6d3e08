/*
 * Opens the Taro-hosted personal-info second-level page for "userinfoeditpage". When the Taro
 * check passes, it asks TaroBundleHelper for the config of a module chosen by getModuleName. The
 * success callback turns the config's meta into extras and starts a deep link built from two
 * constants. finishInterfaceActivity runs straight after the request is issued, without waiting
 * for the callback.
 */
package com.weltetia.app.mall.basic.deshandler;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.DeepLinkUriBuilders;

import com.weltetia.app.mall.bundle.taromodule.utils.TaroBundleHelper;
import com.weltetia.app.mall.libs.Des;
import com.weltetia.common.weight.taro.RouterTaroInterceptUtil;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;
import com.weltetia.sdk.deeplink.DeepLinkUri;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.bundle.TaroBundleConfig;
import com.zenvevik.api.bundle.TaroBundleManager;

/**
 * 跳转到个人信息二级页面
 */
@Des(des = "userinfoeditpage")
public class JumpToPersonalSecActivity extends BaseDesJump {

    private static final String JD = "jingdong";
    private static final String PAGE_SWITCH = "taroPersonalInfoSwitch";
    /**
     * The JD constant and this one are the two parts passed to DeepLinkUriBuilders.newBuilder to
     * form the target URI.
     */
    private static final String PERSONAL_SECOND_ACTIVITY = "usertarosecondactivity";
    // 个人信息二级页包名
    private static final String PERSONAL_SECOND_MODULE_NAME = "JDIntlPerInfo_index";
    private static final String PERSONAL_SECOND_CN_MODULE_NAME = "PersonalInfoCN_index";

    @Override
    public void forward(Context context, Bundle bundle) {
        // When this check fails, no page is opened and only finishInterfaceActivity runs.
        if (RouterTaroInterceptUtil.isCanJumpTaroNew()) {
            String site = RouterTaroInterceptUtil.getTaroSite();
            // getModuleName picks between the two module-name constants using the "userInfo" key.
            TaroBundleHelper.getBundleConfigWithPageCode(RouterTaroInterceptUtil.getModuleName("userInfo", PERSONAL_SECOND_CN_MODULE_NAME, PERSONAL_SECOND_MODULE_NAME), site, 200L, new TaroBundleManager.AvailableBundleInfoCallback() {
                @Override
                public void onSuccess(TaroBundleConfig taroBundleConfig) {
                    // If either the config or its meta is null, nothing is started.
                    if (taroBundleConfig != null) {
                        TaroBundleMeta meta = taroBundleConfig.meta;
                        if (meta != null) {
                            Bundle newBundle = RouterTaroInterceptUtil.getTaroBundleInfo(meta);
                            // The incoming bundle is not forwarded; only the extras built from
                            // meta reach the started page.
                            DeepLinkUri.Builder uriBuilder = DeepLinkUriBuilders.newBuilder(JD, PERSONAL_SECOND_ACTIVITY);
                            DeepLinkDispatch.startActivityDirect(context, uriBuilder.toString(), newBundle);
                        }
                    }
                }

                // On failure nothing is opened, and the interface activity has already been
                // finished below.
                @Override
                public void onFail(String message) {
                }
            });
        }
        // Reached on both paths, including right after the asynchronous request is issued.
        finishInterfaceActivity(context);
    }
}
