/*
 * Implements the runtime's bundle-manager binding. It exposes the bundle switch config as JSON and
 * sends two asynchronous POST requests, one for resource group details and one for resource
 * availability. It also returns fixed site and asset-path values and a version sign. Both requests
 * build an HttpSetting against the gateway host, add optional JSON params only when they are
 * non-empty, and pass results to a listener that wraps the caller's callback.
 */
package app.taro2;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.utils.TaroBundleHelper;
import com.weltetia.app.mall.init.PreDownloadHelper;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.binding.TaroBundleManagerBinding;

public final class TaroBundleManager2 implements TaroBundleManagerBinding {
    @Override
    public final String getSwitchValue() {
        // Returns an empty string when the bundleSwitch config map is empty and also when reading
        // or serializing throws; otherwise the map is serialized as JSON.
        String str = "";
        try {
            if (JDMobileConfig.getInstance().getConfigs("taro", "bundleSwitch").isEmpty()) {
                return str;
            }
            return JDJSON.toJSONString(JDMobileConfig.getInstance().getConfigs("taro", "bundleSwitch"));
        } catch (Exception e) {
            return str;
        }
    }

    @Override
    public final void getDetailByPageCode(String pageCode, final UniversalCallback universalCallback) {
        JDJSONObject bizParam = TaroBundleHelper.getBizParam();
        HttpSetting createSetting = HttpSettingFactory.createSetting("universalGroupResource");
        createSetting.setHost(Configuration.getNgwHost());
        PreDownloadHelper.PreDownloadByScene byScene = PreDownloadHelper.sceneCache;
        createSetting.putJsonParam("appCode", "YOUR_APP_CODE");
        createSetting.putJsonParam("bizCode", "Taro");
        createSetting.setNeedRetryOnBusinessLayer(false);
        // The biz params object is sent as-is here, unlike in the availability request, which
        // nests it under a fixed key.
        if (!bizParam.isEmpty()) {
            createSetting.putJsonParam("bizParams", bizParam);
        }
        // A null or empty page code leaves out groupCode instead of sending an empty value.
        if (!TextUtils.isEmpty(pageCode)) {
            createSetting.putJsonParam("groupCode", pageCode);
        }
        if (!TextUtils.isEmpty(null)) {
            createSetting.putJsonParam("ext", null);
        }
        createSetting.setUseFastJsonParser(true);
        createSetting.setPost(true);
        // The request is queued on the shared async pool and this method returns at once; the
        // callback is reached only through GroupResourceListener.
        createSetting.setListener(new GroupResourceListener(universalCallback));
        HttpGroupUtils.getHttpGroupaAsynPool().add(createSetting);
    }

    @Override // com.zenvevik.api.binding.TaroBundleManagerBinding
    public final void universalResourceAvailableCallback(String microAppInfosJson, final UniversalCallback universalCallback) {
        JDJSONObject bizParam = TaroBundleHelper.getBizParam();
        JDJSONObject parseObject = JDJSON.parseObject(microAppInfosJson);
        HttpSetting createSetting = HttpSettingFactory.createSetting("universalResourceAvailable");
        createSetting.setHost(Configuration.getNgwHost());
        PreDownloadHelper.PreDownloadByScene byScene = PreDownloadHelper.sceneCache;
        createSetting.putJsonParam("appCode", "YOUR_APP_CODE");
        createSetting.setNeedRetryOnBusinessLayer(false);
        if (!bizParam.isEmpty()) {
            JDJSONObject bizParams = new JDJSONObject();
            // Nesting the params under this key gives the server one more level than
            // getDetailByPageCode sends.
            bizParams.put("Taro", bizParam);
            createSetting.putJsonParam("bizParams", bizParams);
        }
        // microAppInfos is the parsed JSON, and it is left out when it parses to an empty object.
        if (!parseObject.isEmpty()) {
            createSetting.putJsonParam("microAppInfos", parseObject);
        }
        if (!TextUtils.isEmpty(null)) {
            createSetting.putJsonParam("ext", null);
        }
        createSetting.setUseFastJsonParser(true);
        createSetting.setPost(true);
        createSetting.setListener(new ResourceAvailableListener(universalCallback));
        HttpGroupUtils.getHttpGroupaAsynPool().add(createSetting);
    }

    @Override // com.zenvevik.api.binding.TaroBundleManagerBinding
    public final boolean disablePrefetch(TaroBundleMeta taroBundleMeta) {
        // A null bundle meta is never treated as prefetch-disabled; otherwise the answer is looked
        // up by bundle id.
        if (taroBundleMeta == null) {
            return false;
        }
        return TaroBundleHelper.disablePrefetch(taroBundleMeta.getId());
    }

    @Override
    public final String getSite() {
        return "CN";
    }

    @Override
    public final String getConfigFilePath() {
        return "TaroAssetBundle/TaroUniversal";
    }

    @Override
    public final String getAssetSign() {
        // Joins the version name and code with an underscore, so name 1.2.0 and code 120 give
        // "1.2.0_120"; getProductAssetSign builds the identical string.
        return BaseInfo.getAppVersionName() + "_" + BaseInfo.getAppVersionCode();
    }

    @Override
    public final String getProductAssetSign() {
        return BaseInfo.getAppVersionName() + "_" + BaseInfo.getAppVersionCode();
    }
}
