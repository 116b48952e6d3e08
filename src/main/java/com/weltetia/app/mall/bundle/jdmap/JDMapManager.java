/*
 * Creates map objects from the map bundle by loading named classes through the application class
 * loader, reports usage events to a performance monitor, and starts installs of that bundle
 * through the install manager service. A caller can check readiness with mapPluginPrepared,
 * install with or without the install page if needed, and then call getjDMap. Every reporting path
 * goes through reportBusMta, which sends a fixed business id and event name, so events differ only
 * by their parameter maps.
 */
package com.weltetia.app.mall.bundle.jdmap;

import android.content.Context;

import appcontext.AppContextProvider;

import com.weltetia.app.mall.bundle.jdmap.model.LatLng;
import com.weltetia.app.mall.bundle.jdmap.model.Marker;
import com.weltetia.app.mall.bundle.jdmap.utils.animation.MarkerTranslateAnimator;
import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;

import java.util.HashMap;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class JDMapManager {

    public static JDMap getjDMap() {
        HashMap<String, String> eventParams = AppContextProvider.createMap("getJDMap", "1");
        // The event is reported before the lookup, so it is sent even when the controller class
        // cannot be loaded.
        reportBusMta(eventParams);
        JDMap jdMap;
        jdMap = initWithClassName("com.jd.lib.mapbundle.controller.JDTencentMapController");

        if (null != jdMap) {
            return jdMap;
        }
        return null;
    }

    public static void registerProvider(JDMap jDMap) {
    }

    /**
     * The class must have a no-argument constructor. A missing class, a missing constructor or a
     * constructor that throws all end up in the silent catch, so the caller only ever sees null.
     * An instance that does not implement the map interface also yields null. Errors are not
     * caught and still propagate.
     */
    public static JDMap initWithClassName(String className) {
        try {
            ClassLoader pluginClassLoader = JdSdk.getInstance().getApplicationContext().getClassLoader();
            Class<?> userClass = pluginClassLoader.loadClass(className);
            Object result = userClass.getDeclaredConstructor().newInstance();
            if (result instanceof JDMap) {
                return  (JDMap) result;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Instantiates a controller reflectively and uses it as a factory. The marker, duration,
     * points and start flag are passed to it unchanged. Exceptions are printed, not rethrown, and
     * any failure returns null.
     */
    public static MarkerTranslateAnimator getMarkerTranslateAnimator(Marker marker, long duration, LatLng[] pointArray, boolean fromStarPoint) {
        try {
            ClassLoader pluginClassLoader = JdSdk.getInstance().getApplicationContext().getClassLoader();
            Class<?> userClass = pluginClassLoader.loadClass("com.jd.lib.mapbundle.utils.MarkerTranslateAnimatorController");
            Object result = userClass.getDeclaredConstructor().newInstance();

            if (result instanceof MarkerTranslateAnimator) {
                return  ((MarkerTranslateAnimator) result).createMarkerTranslateAnimator(
                        marker,
                        duration,
                        pointArray,
                        fromStarPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private static void reportBusMta(HashMap<String, String> params) {
        // Throwable is caught so that a failed report never breaks the map or install call that
        // triggered it.
        try {
            BizMonitorParam monitorParam = new BizMonitorParam();
            monitorParam.bizId = "815";
            monitorParam.eventName = "mapbundle_monitor";
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplication(), monitorParam, params);
        } catch (Throwable throwable) {
        }
    }
    /**
     * 地图插件安装方法，使用安装页样式。
     * @param success 回调
     * @param failure 回调而已
     */
    public static void installMapPlugin(Context context, AuraInstallRequest.IOnSuccessListener success, AuraInstallRequest.IOnFailerListener failure) {
        HashMap<String, String> params = new HashMap<>();
        // The flag records whether the bundle was prepared before this install started: "1" when
        // it was, "0" otherwise.
        params.put("isPrepared", AuraBundleConfig.getInstance().isBundlePreparedV2("com.jd.lib.mapbundle")?"1":"0");
        params.put("installPage", "1");

        reportBusMta(params);

        // The install style makes the install manager show its install page, unlike the silent
        // variant below.
        AuraInstallRequest request = new AuraInstallRequest.Builder()
                .setBundleName("com.jd.lib.mapbundle")
                .setAuraInstallStyle("aura_install_style1")
                .addOnSuccessListener(success)
                .addOnFailerListener(failure)
                .build();

        IAuraInstallManager manager = AuraServiceLoader.get(context, IAuraInstallManager.class);
        manager.startInstall(context, request);
    }

    /**
     * 静默安装方法。
     * @param success 回调
     * @param failure 回调而已
     */
    public static void installMapPluginSilence(Context context, AuraInstallRequest.IOnSuccessListener success, AuraInstallRequest.IOnFailerListener failure) {
        // No install style is set here, and download type 1 is used instead. The same listeners
        // receive the result.
        AuraInstallRequest request = new AuraInstallRequest.Builder()
                .setBundleName("com.jd.lib.mapbundle")
                .setDownloadType(1)
                .addOnSuccessListener(success)
                .addOnFailerListener(failure)
                .build();

        IAuraInstallManager manager = AuraServiceLoader.get(context, IAuraInstallManager.class);
        manager.startInstall(context, request);
    }

    /*
    * 地图插件 Ready 状态判断。
    * @return true为就绪状态；false为未出于就绪状态，请调用 installMapPluginSilence来安装地图。
    * */
    public static boolean mapPluginPrepared() {
        // This readiness check reports only the prepared flag, without the install-page marker
        // used by installMapPlugin.
        HashMap<String, String> params = new HashMap<>();
        params.put("isPrepared", AuraBundleConfig.getInstance().isBundlePreparedV2("com.jd.lib.mapbundle")?"1":"0");

        reportBusMta(params);
        return AuraBundleConfig.getInstance().isBundlePreparedV2("com.jd.lib.mapbundle");
    }
}
