/*
 * Supplies shared app configuration to SDK code. Static accessors read performance switches from a
 * mobile config source and cache them, a factory builds the list that binds each PointServiceEnum
 * to an implementing class, and a checker validates a JdUnionConfig. Instances act as the
 * build-config getter, taking package name and version from installed package info with
 * build-config fallbacks, and as a lifecycle callback whose behaviour depends on the type fixed at
 * construction. The performance accessors need mobileConfig to be set before their first call:
 * until then getPerfConfig returns defaults, and those defaults are what gets cached.
 */
package app.config;

import android.text.TextUtils;

import com.weltetia.aura.wrapper.mhCallback.ImHCallBack;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.PackageInfoUtil;
import com.weltetia.sdk.baseinfo.IBuildConfigGetter;
import com.weltetia.sdk.perfmonitor.IRenderCallback;
import com.weltetia.sdk.perfmonitor.utils.IMobileConfig;
import com.weltetia.service.PointServiceEnum;
import com.weltetia.service.entity.ServiceEntity;
import com.weltetia.union.common.config.JdUnionConfig;

import app.aura.ServiceWarmup;
import app.webview.WebViewHolder;
import app.webview.BaseInfoPointService;
import app.webview.BiometricPointService;
import app.webview.CustomConfigPointService;
import app.webview.DeeplinkPointService;
import app.webview.DevicePointService;
import app.webview.ExtensionPointService;
import app.webview.FoldPointService;
import app.webview.GatewayPointService;
import app.webview.RnPointService;
import app.webview.LocationPointService;
import app.webview.LottiePointService;
import app.webview.MediaPointService;
import app.webview.MtaImpl2;
import app.webview.LogoClickListener;
import app.webview.NotifyPointService;
import app.webview.OpenAppPointService;
import app.webview.PermissionPointService;
import app.webview.RegexPointService;
import app.webview.RemoteImagePointService;
import app.webview.RtcPointService;
import app.webview.SharePointService;
import app.webview.UiModePointService;
import app.webview.UserPointService;
import app.webview.VenderPointService;
import app.webview.BackgroundWatcherPointService;
import app.webview.AppEventPointService;

import com.weltetia.app.mall.bundle.dongbridgeplugin.DongBridgeHelper;

import java.util.ArrayList;

/**
 * One class implements both interfaces; the static members need no instance, while the interface
 * methods act on the instance's type.
 */
public final class AppConfigHelper
        implements IBuildConfigGetter, ImHCallBack {

    // Static configuration fields
    public static IMobileConfig mobileConfig;
    public static IRenderCallback renderCallback;
    public static volatile boolean initialized = false;

    // Cached configuration values for different features
    public static String traceRouteConfig = "";
    /**
     * An empty string in these caches means not yet loaded. The accessors below fill a cache on
     * first use and nothing here clears it, so a later change in mobileConfig is not seen once a
     * value is cached.
     */
    public static String mainThreadConfig = "";
    public static String threadStackConfig = "";
    public static String cachedSampleRate = "";
    public static int networkConfig = -1;
    public static String renderListConfig = "";
    public static String lowMemoryConfig = "";
    public static String scrollConfig = "";
    public static String cachedExtInfo = "";

    // Instance hook type
    public final int type;

    /**
     * type chooses the lifecycle behaviour: with 4, the service-args, sleeping, stop-service and
     * stop-activity hooks run ServiceWarmup.warmUp; with any other value every hook does nothing.
     */
    public AppConfigHelper(int type) {
        this.type = type;
    }

    /**
     * Looks up configKey in the "performanceReporter"/"extinfo" section. A null mobileConfig or
     * any exception from the lookup yields defaultValue, so callers never see an exception from
     * here.
     */
    public static String getPerfConfig(String configKey, String defaultValue) {
        try {
            IMobileConfig config = mobileConfig;
            return config != null ? config.getConfig("performanceReporter", "extinfo", configKey, defaultValue) : defaultValue;
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    // The first call only loads the cached value and answers with the default.
    public static boolean isLowMemory() {
        String value = "1";
        try {
            if (!TextUtils.isEmpty(lowMemoryConfig)) {
                value = lowMemoryConfig;
            } else {
                // The fetched value is only stored for later calls; it does not affect this call's
                // result.
                lowMemoryConfig = getPerfConfig("lowMemory", "1");
            }
        } catch (Exception ignored) {
        }
        // True only for an exact "1"; a cached "0" or "true" gives false. On the loading call
        // value is still "1", so the result is true whatever was fetched.
        return "1".equals(value);
    }

    /**
     * Same cache-then-read pattern with default "0": the loading call returns false, and later
     * calls return true only if the cached value is "1". If the fetched value is itself empty, the
     * cache stays empty and the next call fetches again.
     */
    public static boolean isMainThread() {
        String defaultValue = "0";
        try {
            if (!TextUtils.isEmpty(mainThreadConfig)) {
                defaultValue = mainThreadConfig;
            } else {
                mainThreadConfig = getPerfConfig("mainThread", "0");
            }
        } catch (Exception ignored) {
        }
        return "1".equals(defaultValue);
    }

    /**
     * Default "1", so the loading call reports scrolling enabled; afterwards only a cached "1"
     * keeps it enabled.
     */
    public static boolean isScrollEnabled() {
        String value = "1";
        try {
            if (!TextUtils.isEmpty(scrollConfig)) {
                value = scrollConfig;
            } else {
                scrollConfig = getPerfConfig("scroll", "1");
            }
        } catch (Exception ignored) {
        }
        return "1".equals(value);
    }

    /**
     * Returns the cached string as is rather than a boolean, so callers must interpret its value
     * themselves.
     */
    public static String getThreadStackSwitch() {
        try {
            if (!TextUtils.isEmpty(threadStackConfig)) {
                return threadStackConfig;
            }
            threadStackConfig = getPerfConfig("threadStack", "0");
        } catch (Exception ignored) {
        }
        // Reached on the loading call or after an exception, so the first call always answers "0".
        return "0";
    }

    /**
     * Builds a fresh list on each call, binding each PointServiceEnum to the class that serves it.
     */
    public static ArrayList createServiceEntities() {
        ArrayList entities = new ArrayList<>();

        ServiceEntity mta = new ServiceEntity();
        mta.pointServiceEnum = PointServiceEnum.MTA_POINT;
        mta.baseService = MtaImpl2.class;

        // Each step hands the previously filled entity to DongBridgeHelper.addEntity and fills in
        // the entity it returns, so the order of these blocks is the order in which entities reach
        // addEntity.
        ServiceEntity user = DongBridgeHelper.addEntity(entities, mta);
        user.pointServiceEnum = PointServiceEnum.USER_POINT;
        user.baseService = UserPointService.class;

        ServiceEntity device = DongBridgeHelper.addEntity(entities, user);
        device.pointServiceEnum = PointServiceEnum.DEVICE_POINT;
        device.baseService = DevicePointService.class;

        ServiceEntity media = DongBridgeHelper.addEntity(entities, device);
        media.pointServiceEnum = PointServiceEnum.MEDIA_POINT;
        media.baseService = MediaPointService.class;

        ServiceEntity customConfig = DongBridgeHelper.addEntity(entities, media);
        customConfig.pointServiceEnum = PointServiceEnum.CUSTOM_CONFIG_POINT;
        customConfig.baseService = CustomConfigPointService.class;

        ServiceEntity deeplink = DongBridgeHelper.addEntity(entities, customConfig);
        deeplink.pointServiceEnum = PointServiceEnum.DEEPLINK_POINT;
        deeplink.baseService = DeeplinkPointService.class;

        ServiceEntity openApp = DongBridgeHelper.addEntity(entities, deeplink);
        openApp.pointServiceEnum = PointServiceEnum.OPENAPP_POINT;
        openApp.baseService = OpenAppPointService.class;

        ServiceEntity location = DongBridgeHelper.addEntity(entities, openApp);
        location.pointServiceEnum = PointServiceEnum.LOCATION_POINT;
        location.baseService = LocationPointService.class;

        ServiceEntity notify = DongBridgeHelper.addEntity(entities, location);
        notify.pointServiceEnum = PointServiceEnum.NOTIFY_POINT;
        notify.baseService = NotifyPointService.class;

        ServiceEntity xview = DongBridgeHelper.addEntity(entities, notify);
        xview.pointServiceEnum = PointServiceEnum.XVIW_POINT;
        xview.baseService = WebViewHolder.class;

        ServiceEntity uiMode = DongBridgeHelper.addEntity(entities, xview);
        uiMode.pointServiceEnum = PointServiceEnum.UI_MODE_POINT;
        uiMode.baseService = UiModePointService.class;

        ServiceEntity rn = DongBridgeHelper.addEntity(entities, uiMode);
        rn.pointServiceEnum = PointServiceEnum.RN_POINT;
        rn.baseService = RnPointService.class;

        ServiceEntity extension = DongBridgeHelper.addEntity(entities, rn);
        extension.pointServiceEnum = PointServiceEnum.EXTENSION_POINT;
        extension.baseService = ExtensionPointService.class;

        ServiceEntity permission = DongBridgeHelper.addEntity(entities, extension);
        permission.pointServiceEnum = PointServiceEnum.PERMISSION_POINT;
        permission.baseService = PermissionPointService.class;

        ServiceEntity baseInfo = DongBridgeHelper.addEntity(entities, permission);
        baseInfo.pointServiceEnum = PointServiceEnum.BASE_INFO_POINT;
        baseInfo.baseService = BaseInfoPointService.class;

        ServiceEntity lottie = DongBridgeHelper.addEntity(entities, baseInfo);
        lottie.pointServiceEnum = PointServiceEnum.LOTTIE_POINT;
        lottie.baseService = LottiePointService.class;

        ServiceEntity remoteImage = DongBridgeHelper.addEntity(entities, lottie);
        remoteImage.pointServiceEnum = PointServiceEnum.REMOTE_IMAGE_POINT;
        remoteImage.baseService = RemoteImagePointService.class;

        ServiceEntity gateway = DongBridgeHelper.addEntity(entities, remoteImage);
        gateway.pointServiceEnum = PointServiceEnum.GATEWAY_POINT;
        gateway.baseService = GatewayPointService.class;

        ServiceEntity regex = DongBridgeHelper.addEntity(entities, gateway);
        regex.pointServiceEnum = PointServiceEnum.REGEX_POINT;
        regex.baseService = RegexPointService.class;

        ServiceEntity share = DongBridgeHelper.addEntity(entities, regex);
        share.pointServiceEnum = PointServiceEnum.SHARE_POINT;
        share.baseService = SharePointService.class;

        ServiceEntity biometric = DongBridgeHelper.addEntity(entities, share);
        biometric.pointServiceEnum = PointServiceEnum.BIOMETRIC_POINT;
        biometric.baseService = BiometricPointService.class;

        ServiceEntity vender = DongBridgeHelper.addEntity(entities, biometric);
        vender.pointServiceEnum = PointServiceEnum.VENDER_POINT;
        vender.baseService = VenderPointService.class;

        ServiceEntity backgroundWatcher = DongBridgeHelper.addEntity(entities, vender);
        backgroundWatcher.pointServiceEnum = PointServiceEnum.BACKGROUND_WATCHER_POINT;
        backgroundWatcher.baseService = BackgroundWatcherPointService.class;

        ServiceEntity rtc = DongBridgeHelper.addEntity(entities, backgroundWatcher);
        rtc.pointServiceEnum = PointServiceEnum.RTC;
        rtc.baseService = RtcPointService.class;

        ServiceEntity appEvent = DongBridgeHelper.addEntity(entities, rtc);
        appEvent.pointServiceEnum = PointServiceEnum.APP_EVENT;
        appEvent.baseService = AppEventPointService.class;

        ServiceEntity fold = DongBridgeHelper.addEntity(entities, appEvent);
        fold.pointServiceEnum = PointServiceEnum.FOLD;
        fold.baseService = FoldPointService.class;

        ServiceEntity multiLanguage = DongBridgeHelper.addEntity(entities, fold);
        multiLanguage.pointServiceEnum = PointServiceEnum.MULTI_LANGUAGE_EVENT;
        multiLanguage.baseService = LogoClickListener.class;
        // The last entity is never passed to addEntity, so it is added to the list directly here;
        // dropping this line would leave it out.
        entities.add(multiLanguage);

        return entities;
    }

    /**
     * Returns false for null. Otherwise it is true only when the token is non-empty, at least one
     * advert utility is present, and the login user, web UA, context and jump-dispatch callback
     * are all non-null. Every check runs even after one fails, so each getter is called.
     */
    public static Boolean isUnionConfigured(JdUnionConfig config) {
        Boolean result = false;
        if (config == null) {
            return result;
        }

        result = Boolean.TRUE;

        if (TextUtils.isEmpty(config.getToken())) {
            result = Boolean.FALSE;
        }

        // Either advert utility on its own is enough; only both missing fails the check.
        if (config.getiAdvertUtils() == null && config.getiJdAdvertUtils() == null) {
            result = Boolean.FALSE;
        }

        if (config.getiLoginUser() == null) {
            result = Boolean.FALSE;
        }
        if (config.getiWebUa() == null) {
            result = Boolean.FALSE;
        }

        if (config.getContext() == null) {
            result = Boolean.FALSE;
        }
        if (config.getiJumpDispatchCallBack() == null) {
            result = Boolean.FALSE;
        }

        return result;
    }

    @Override
    public void onServiceArgs() {
        // Only type 4 warms up services; every other type falls through to default and does
        // nothing.
        switch (type) {
            default:
                break;

            case 4:
                ServiceWarmup.warmUp();
                return;
        }
    }

    @Override
    public void onSleeping() {
        // Same dispatch as onServiceArgs: type 4 triggers the warm-up.
        switch (type) {
            default:
                break;

            case 4:
                ServiceWarmup.warmUp();
                return;
        }
    }

    @Override
    public void onStopService() {
        // Same type-4 warm-up dispatch.
        switch (type) {
            default:
                break;

            case 4:
                ServiceWarmup.warmUp();
                return;
        }
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getPackageName() {
        // Taken from the APPLICATION_ID build-config entry, with "" when it is absent.
        return JdSdk.getBuildConfig("APPLICATION_ID", "");
    }

    @Override
    public int getVersionCode() {
        int version = PackageInfoUtil.getVersionCode();
        // A version code of 0 from package info falls back to the VERSION_CODE build-config entry,
        // or to 1 if that is missing too.
        if (version == 0) {
            return JdSdk.getBuildConfig("VERSION_CODE", 1);
        }
        return version;
    }

    @Override
    public String getVersionName() {
        String versionName = PackageInfoUtil.getVersionName();
        // An empty or null name from package info falls back to the VERSION_NAME build-config
        // entry, or to "1.0.0".
        if (TextUtils.isEmpty(versionName)) {
            return JdSdk.getBuildConfig("VERSION_NAME", "1.0.0");
        } else {
            return versionName;
        }
    }

    @Override
    public void onStopActivityShow() {
        // Type 4 warms up services when the stop activity is shown.
        switch (type) {
            default:
                break;

            case 4:
                ServiceWarmup.warmUp();
                return;
        }
    }

    @Override
    public void onStopActivityHide() {
        // Type 4 warms up services when the stop activity is hidden.
        switch (type) {
            default:
                break;

            case 4:
                ServiceWarmup.warmUp();
                return;
        }
    }

    @Override
    public void onPauseActivity() {
        // Unlike the stop hooks, both pause hooks do nothing for any type.
        switch (type) {
            default:
                return;
        }
    }

    @Override
    public void onPauseActivityFinishing() {
        switch (type) {
            default:
                return;
        }
    }

    private final void hookSlotH() {
    }

    private final void hookSlotI() {
    }

    private final void hookSlotJ() {
    }

    private final void hookSlotK() {
    }

    private final void hookSlotL() {
    }

    private final void hookSlotM() {
    }

    private final void hookSlotN() {
    }

    private final void hookSlotO() {
    }

    private final void hookSlotP() {
    }
}
