/*
 * Gathers runtime diagnostics and device facts for other components through several callback
 * interfaces. getExtraInfo assembles an ordered map of bundle, web core, hook, init, asset and
 * current-page details for crash reports. The getPrivacy methods return device and location
 * values, and the four download-config methods turn remote config strings into booleans. The class
 * keeps no instance state; its methods read static helpers or singletons at call time, so results
 * reflect whatever those hold when called. Most lookups sit inside catch blocks, so a failing
 * source leaves a default ("", 0.0, or the method's starting boolean) instead of throwing into the
 * caller.
 */
package com.weltetia.app.mall.utils;

import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.jd.fireeye.security.draMta.IDraMtaUtils;
import com.jd.framework.json.JDJSONArray;
import com.jd.taronative.api.TaroNative;
import com.jd.verify.VerifyPrivacyInfoProxy;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MyFrameUtil;
import com.weltetia.app.mall.aura.AuraState;
import com.weltetia.app.mall.aura.AuraSwitch$AuraSwitchOfNetChangerListener;
import com.weltetia.app.mall.bugfix.JDAMSFixUtil;
import com.weltetia.app.mall.bugfix.JDPMSFixUtil;
import com.weltetia.app.mall.bugfix.VivoAsyncTaskFix;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleInfoHelper;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleVerifyHelper;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.aura.sdk.update.config.IAuraUpdateDownloadConfig;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.common.IBasePage;
import com.weltetia.common.runTimeConfig.ConfigUtil;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.CrashHandleCallback;
import com.zenvevik.api.TaroAppContext;

import assetinfo.AssetPathReader;
import aura.AuraUpdateState;
import aura.FileChecksum;
import auraswitch.AuraSwitchRegistry;
import dortanor2.DortaNorHelper;
import prefs.WebCorePrefs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 崩溃附加信息、验证组件隐私信息及Aura更新下载配置的实现
 */
public final class AppDiagnosticsProvider implements CrashHandleCallback, VerifyPrivacyInfoProxy, IDraMtaUtils,
        AuraSwitch$AuraSwitchOfNetChangerListener, IAuraUpdateDownloadConfig {
    /**
     * A LinkedHashMap keeps keys in the order they are put below. Several keys are optional:
     * tnTemplateInfo, subPageName and the asset-path keys appear only when their conditions hold.
     * A throw inside a guarded block drops that block's remaining keys but keeps the ones already
     * added.
     */
    @Override
    public LinkedHashMap getExtraInfo() {
        String tnTemplateInfo = "";
        LinkedHashMap map = new LinkedHashMap<>();
        map.put("bundles", AuraConfig.getInstalledBundlesVersion());
        map.put("auraVersion", AuraConfig.getAuraVersion());
        FileChecksum.getInstance();
        // Joins the stored auraServerConfig preference and the resource factory type with ", ", so
        // a missing preference still leaves the factory type after the separator.
        map.put("auraServerConfig",
                ConfigUtil.getStringFromPreference("auraServerConfig") + ", " + AuraConfig.getResourceFactoryType());
        // -1 or false means the value was never stored in the WebCorePrefs prefs.
        map.put("tbsSdkVersion", String.valueOf(WebCorePrefs.getPreferences().getInt("tbsSdkVersion", -1)));
        map.put("tbsCoreVersion", String.valueOf(WebCorePrefs.getPreferences().getInt("tbsCoreVersion", -1)));
        map.put("userX5Core", String.valueOf(WebCorePrefs.getPreferences().getBoolean("userX5Core", false)));
        map.put("dongSdkVersion", String.valueOf(WebCorePrefs.getPreferences().getInt("dongSdkVersion", -1)));
        map.put("dongCoreVersion", String.valueOf(WebCorePrefs.getPreferences().getInt("dongCoreVersion", -1)));
        map.put("userDongCore", String.valueOf(WebCorePrefs.getPreferences().getBoolean("userDongCore", false)));
        String vivoFixMsg = "successHookVivoAsyncTask:" + VivoAsyncTaskFix.hookSuccess;
        AtomicBoolean amsHookSuccess = JDAMSFixUtil.hookSuccess;
        String amsFixMsg = " hookAMSSuccess: " + JDAMSFixUtil.hookSuccess.get();
        AtomicBoolean pmsHookSuccess = JDPMSFixUtil.hookSuccess;
        String pmsFixMsg = " hookPMSSuccess: " + JDPMSFixUtil.hookSuccess.get();
        // The three hook results become one braced string; each later part carries its own leading
        // space, and the AMS and PMS flags are AtomicBooleans read with get().
        map.put("sysBugHelperMsg", "{" + vivoFixMsg + amsFixMsg + pmsFixMsg + "}");
        map.put("libsInfo", AuraConfig.getInternalLibInfo());
        StringBuilder basicInfo = new StringBuilder();
        // Entries are separated by ";" with no trailing separator. If a call such as
        // JDApp.getInstance() throws, the catch keeps whatever was appended so far, and that
        // partial text is still stored under basicInfo below.
        try {
            basicInfo.append("processInitStatus:");
            basicInfo.append(String.valueOf(JDApp.getInstance().initStatus()));
            basicInfo.append(";");
            basicInfo.append("processLazyInit:");
            basicInfo.append(String.valueOf(JDApp.getInstance().isLazyInit()));
            basicInfo.append(";");
            basicInfo.append("successInit:");
            basicInfo.append(String.valueOf(JDApp.getInstance().isSuccessInit()));
            basicInfo.append(";");
            basicInfo.append("is64bit:");
            basicInfo.append(String.valueOf(ProcessUtil.is64bit()));
            basicInfo.append(";");
            basicInfo.append("isGoogleChannel:");
            basicInfo.append(String.valueOf(false));
            basicInfo.append(";");
            basicInfo.append("gitSha:");
            basicInfo.append("ec23d33e68");
            basicInfo.append(";");
            basicInfo.append("pkg_type:");
            basicInfo.append(String.valueOf(3));
            basicInfo.append(";");
            basicInfo.append("jdLibVersion:");
            basicInfo.append("15.3.70-lite2");
            basicInfo.append(";");
            basicInfo.append("patronsInitStatus:");
            basicInfo.append(String.valueOf(false));
            basicInfo.append(";");
            basicInfo.append("appInitErrorMsg:");
            basicInfo.append(JDApp.getInstance().getInitErrorMsg());
        } catch (Throwable ignored) {
        }
        map.put("basicInfo", basicInfo.toString());
        map.put("TaroSDKVersion", TaroAppContext.getSDKVersion() + ":" + TaroAppContext.getBuildTime());
        // isOpenAura reads the switch for the mask of bundle id 0; a throw anywhere in this block
        // skips the remaining Aura and asset keys but not the keys added after it.
        try {
            AuraSwitchRegistry.getInstance();
            map.put("isOpenAura", "" + AuraSwitchRegistry.isSwitchOn(AuraBundleInfos.getSwitchMaskFromBundleId(0)));
            AuraSwitchRegistry.getInstance();
            map.put("aura switch", AuraSwitchRegistry.getSwitchInfo());
            map.put("auraEngine state:", AuraState.formatAuraEngineState());
            map.put("auraUpdate state:", AuraState.formatAuraUpdateState());
            map.put("update first start:", "" + AuraUpdateState.updateFirstStart);
            // The default is "1", so the asset dump is on unless remote config supplies another
            // value.
            String config = JDMobileConfig.getInstance()
                    .getConfig("auraUploadCrashInfo", "auraUploadCrashSwitch", "uploadAssetInfo", "1");
            // The config must be exactly "1" and the device must run API level 35 or higher; older
            // devices never get the asset keys.
            if (!TextUtils.isEmpty(config) && "1".equals(config) && Build.VERSION.SDK_INT >= 35) {
                AssetManager assets = JdSdk.getInstance().getApplication().getResources().getAssets();
                String assetManagerPath;
                // A failure reading paths only blanks this one value; the resource and auraAsset
                // keys below are still added.
                try {
                    assetManagerPath = AssetPathReader.readPaths(assets).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    assetManagerPath = "";
                }
                map.put("assetManagerPath", assetManagerPath);
                map.put("appResourceObj", JdSdk.getInstance().getApplication().getResources().toString());
                map.put("appThemeResourceObj",
                        JdSdk.getInstance().getApplication().getTheme().getResources().toString());
                map.put("auraAsset", String.valueOf(AuraUpdateState.auraAsset));
                // oriResAssetsPath is added only when an origin Resources object exists; otherwise
                // the key is absent rather than empty.
                if (JdSdk.getInstance().getOriginResource() != null) {
                    AssetManager originAssets = JdSdk.getInstance().getOriginResource().getAssets();
                    String originAssetsPath;
                    try {
                        originAssetsPath = AssetPathReader.readPaths(originAssets).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        originAssetsPath = "";
                    }
                    map.put("oriResAssetsPath", originAssetsPath);
                }
            }
        } catch (Throwable ignored) {
        }
        // Kept in its own try so a failure here doesn't stop deviceLevel and the page keys that
        // follow.
        try {
            map.put("taroNative version:", TaroNative.INSTANCE.getSdkVersion());
        } catch (Throwable ignored) {
        }
        map.put("deviceLevel", String.valueOf(BaseInfo.getDeviceLevel()));
        // If the current activity is not an IBasePage or has no TN entries, the array is
        // serialized with nothing added; tnTemplateInfo stays "" and is skipped only when this
        // block throws or the serialized text is empty.
        try {
            JDJSONArray tnArray = new JDJSONArray();
            Object currentPage = MyFrameUtil.getInstance().getCurrentActivity();
            if (currentPage instanceof IBasePage) {
                List<String> tnInfo = ((IBasePage) currentPage).getTNInfo();
                if (tnInfo != null && !tnInfo.isEmpty()) {
                    tnArray.addAll(tnInfo);
                }
            }
            tnTemplateInfo = tnArray.toString();
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(tnTemplateInfo)) {
            map.put("tnTemplateInfo", tnTemplateInfo);
        }
        // A null current activity throws inside the try, leaving subPageName null so the key is
        // not added.
        String subPageName = null;
        try {
            subPageName = MyFrameUtil.getInstance().getCurrentActivity().getClass().getName();
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(subPageName)) {
            map.put("subPageName", subPageName);
        }
        return map;
    }

    @Override
    public String getPrivacyAndroidId() {
        // Returns the UUID from DortaNorHelper.infoHelper; "" when the helper is null, the UUID is
        // empty, or the call throws.
        String result = "";
        try {
            RallaViaHandleInfoHelper infoHelper = DortaNorHelper.infoHelper;
            if (infoHelper != null) {
                String uuid = infoHelper.getUuid();
                if (!TextUtils.isEmpty(uuid)) {
                    result = uuid;
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    @Override
    public String getPrivacyDeviceBrand() {
        return BaseInfo.getDeviceBrand();
    }

    @Override
    public String getPrivacyDeviceModel() {
        return BaseInfo.getDeviceModel();
    }

    @Override
    public String getPrivacyLatitude() {
        // Returns the verify helper's latitude as Double.toString text, e.g. 31.23 gives "31.23";
        // a null helper or an Exception gives "0.0". Only Exception is caught, so an Error from
        // getLat reaches the caller.
        StringBuilder sb = new StringBuilder("");
        double d = 0.0d;
        try {
            RallaViaHandleVerifyHelper verifyHelper = DortaNorHelper.verifyHelper;
            if (verifyHelper != null) {
                d = verifyHelper.getLat();
            }
        } catch (Exception ignored) {
        }
        return sb.append(d).toString();
    }

    @Override
    public String getPrivacyLongitude() {
        // Same rule as latitude but with getLng: "0.0" when the helper is missing or throws.
        StringBuilder sb = new StringBuilder("");
        double d = 0.0d;
        try {
            RallaViaHandleVerifyHelper verifyHelper = DortaNorHelper.verifyHelper;
            if (verifyHelper != null) {
                d = verifyHelper.getLng();
            }
        } catch (Exception ignored) {
        }
        return sb.append(d).toString();
    }

    @Override
    public String getPrivacyScreen() {
        // Height comes first, e.g. height 2400 and width 1080 give "2400*1080".
        return BaseInfo.getScreenHeight() + "*" + BaseInfo.getScreenWidth();
    }

    @Override
    public String getPrivateOSRelease() {
        return BaseInfo.getAndroidVersion();
    }

    @Override
    public void sendDraMta(String eventId, long eventTime) {
    }

    @Override
    public boolean deleteFileWithIllegalLength() {
        // Config "2", which is also the default, returns true; any other value, including empty,
        // returns false. If reading config throws, the initial true is returned.
        boolean result = true;
        try {
            String config = JDMobileConfig.getInstance().getConfig("AuraUpdate", "downloadConfig", "deleteFileWithIllegalLength", "2");
            // Logging runs only when Log.D is set.
            if (Log.D) {
                Log.i("AuraUpdateDownloadConfigImpl", "deleteFileWithIllegalLength:" + config);
            }
            if (!TextUtils.isEmpty(config) && "2".equals(config)) {
                return result;
            }
            result = false;
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateDownloadConfigImpl", "deleteFileWithIllegalLength config parse error");
            }
        }
        return result;
    }

    @Override
    public boolean notUseBreakPoint() {
        // The defaults are the reverse of the other three: config default "1" yields false, only
        // "2" yields true, and a thrown error also leaves false.
        boolean result = false;
        try {
            String config = JDMobileConfig.getInstance().getConfig("AuraUpdate", "downloadConfig", "notUseBreakPoint", "1");
            if (Log.D) {
                Log.i("AuraUpdateDownloadConfigImpl", "notUseBreakPoint:" + config);
            }
            if (!TextUtils.isEmpty(config) && "2".equals(config)) {
                result = true;
            }
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateDownloadConfigImpl", "notUseBreakPoint config parse error");
            }
        }
        return result;
    }

    @Override
    public boolean useImproveBreakPointProcess() {
        // Same rule as deleteFileWithIllegalLength: "2" or a read failure gives true, anything
        // else false.
        boolean result = true;
        try {
            String config = JDMobileConfig.getInstance().getConfig("AuraUpdate", "downloadConfig", "useImproveBreakPointProcess", "2");
            if (Log.D) {
                Log.i("AuraUpdateDownloadConfigImpl", "useImproveBreakPointProcess:" + config);
            }
            if (!TextUtils.isEmpty(config) && "2".equals(config)) {
                return result;
            }
            result = false;
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateDownloadConfigImpl", "useImproveBreakPointProcess config parse error");
            }
        }
        return result;
    }

    @Override
    public boolean useImproveStartDownloadByNetState() {
        // "2" or a read failure gives true; any other value gives false.
        boolean result = true;
        try {
            String config = JDMobileConfig.getInstance().getConfig("AuraUpdate", "downloadConfig", "useImproveStartDownloadByNetState", "2");
            if (Log.D) {
                Log.i("AuraUpdateDownloadConfigImpl", "useImproveStartDownloadByNetState:" + config);
            }
            if (!TextUtils.isEmpty(config) && "2".equals(config)) {
                return result;
            }
            result = false;
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraUpdateDownloadConfigImpl", "useImproveStartDownloadByNetState config parse error");
            }
        }
        return result;
    }
}
