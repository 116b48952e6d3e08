/*
 * Handles the "generalSettingPage" des by opening a Taro-based settings page when
 * RouterTaroInterceptUtil allows it. It picks a site and a module name, then asks TaroBundleHelper
 * for that module's bundle config asynchronously. On success it starts a deep link built from JD
 * and GENERAL_SETTING_ACTIVITY, passing bundle info taken from the config meta.
 * finishInterfaceActivity is called right after the request is issued and does not wait for the
 * callback.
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

@Des(des = "generalSettingPage")
public class JumpToGeneralSettingTaroPage extends BaseDesJump {
    private final static String JD = "jingdong";
    private final static String PAGE_SWITCH = "taroGeneralSettingSwitch";
    private final static String GENERAL_SETTING_ACTIVITY = "generalsettingtarokactivity";
    private final static String GENERAL_SETTING_MODULE_NAME = "JDIntlGeneralPg_index";
    private final static String GENERAL_SECOND_CN_MODULE_NAME = "GeneralCN_index";
    @Override
    public void forward(Context context, Bundle params) {
        //判断是否可以跳转Taro页面
        if (RouterTaroInterceptUtil.isCanJumpTaroNew()) {
            String site = RouterTaroInterceptUtil.getTaroSite();
            // Both module names are passed, and the util returns one of them for the "general"
            // page. The incoming params are never forwarded to the Taro page.
            String moduleName = RouterTaroInterceptUtil.getModuleName("general",GENERAL_SECOND_CN_MODULE_NAME,GENERAL_SETTING_MODULE_NAME);
            TaroBundleHelper.getBundleConfigWithPageCode(moduleName, site, 200L, new TaroBundleManager.AvailableBundleInfoCallback() {
                @Override
                public void onSuccess(TaroBundleConfig info) {
                    // A null config or a null meta ends the jump silently, as onFail does, so no
                    // page opens.
                    if (info != null) {
                        TaroBundleMeta taroBundleMeta = info.meta;
                        if (taroBundleMeta != null) {
                            Bundle taroParams = RouterTaroInterceptUtil.getTaroBundleInfo(taroBundleMeta);
                            DeepLinkUri.Builder builder = DeepLinkUriBuilders.newBuilder(JD, GENERAL_SETTING_ACTIVITY);
                            DeepLinkDispatch.startActivityDirect(context, builder.toString(), taroParams);
                        }
                    }

                }

                @Override
                public void onFail(String errorCode) {

                }
            });
        }
        // Runs on every path, including when Taro jumps are not allowed, in which case nothing is
        // opened.
        finishInterfaceActivity(context);
    }

}
