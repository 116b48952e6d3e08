/*
 * Sets up PerfMonitor at startup. install2 reads config switches, registers a render callback, and
 * installs the monitor either plain or with the extendInfo and mobileConfig adapters. extendInfo
 * answers monitor queries by asking MyFrameUtil for the current page and by querying other app
 * services. renderCallback turns finished renders into EventBus events. The four static switches
 * are evaluated once, when the class initializes, and are not re-read afterwards.
 */
package perf;

import com.jd.hybrid.util.ContainerPathUtil;
import com.weltetia.app.mall.MyFrameUtil;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.cleanmvp.common.BaseEvent;
import com.weltetia.common.IBasePage;
import com.weltetia.common.utils.XTimeUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.cronet.NetworkQualityHelper;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.perfmonitor.IExtendModuleInfo;
import com.weltetia.sdk.perfmonitor.IRenderCallback;
import com.weltetia.sdk.perfmonitor.PerfMonitor;
import com.weltetia.sdk.perfmonitor.utils.IMobileConfig;

import config.ConfigSwitch;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 描述：性能数据收集
*/
public final class PerfReporter {

    /**
     * tn jank 采集开关
     */
    public static final boolean tnJankEnabled = ConfigSwitch.isConfigMatch("performanceReporter", "extinfo", "tnjank", "", "0");
    /**
     * 渲染通知开关
     */
    public static final boolean renderNotifyEnabled = ConfigSwitch.isConfigMatch("performanceReporter", "extinfo", "renderNotify", "", "0");
    /**
     * 获取spm开关
     */
    public static final boolean spmEnabled = ConfigSwitch.isConfigMatch("performanceReporter", "extinfo", "spm", "", "0");
    /**
     * h5 路径开关
     */
    public static final boolean h5PathEnabled = ConfigSwitch.isConfigMatch("performanceReporter", "extinfo", "h5path", "", "0");

    /**
     * 扩展信息
     */
    public static final IExtendModuleInfo extendInfo = new IExtendModuleInfo() {
        @Override
        public String getPageInfo() {
            // An exception during the page lookup leaves the name as "", so this method never
            // throws.
            String pageName = "";
            try {
                Object currentPage = MyFrameUtil.getInstance().getCurrentPage();
                if (currentPage != null) {
                    pageName = currentPage.getClass().getName();
                }
            } catch (Exception e) {}
            return pageName;
        }

        @Override
        public List<String> getModuleInfo() {
            List<String> jankInfos = null;
            // Unlike getPageInfo, this has no try/catch and is not gated by tnJankEnabled. It
            // returns null when the current page is not an IBasePage.
            Object currentPage = MyFrameUtil.getInstance().getCurrentPage();
            if (currentPage instanceof IBasePage) {
                jankInfos = ((IBasePage) currentPage).getTNInfo();
            }
            return jankInfos;
        }

        @Override
        public long getLaunchDuration() {
            return LTManager.getInstance().getLaunchDuration();
        }

        @Override
        public int getNetQuality() {
            return NetworkQualityHelper.getNetworkQualityValue();
        }

        @Override
        public String getSpmInfo() {
            // A matching spm switch suppresses the SPM list and returns "". In the same way,
            // matching tnjank, h5path and renderNotify switches turn their items off below.
            if (spmEnabled) {
                return "";
            }
            return JDMtaUtils.getLatestEpSpmList();
        }

        @Override
        public String getSnapshotInfo() {
            if (tnJankEnabled) {
                return "";
            }
            Object currentPage = MyFrameUtil.getInstance().getCurrentPage();
            if (currentPage instanceof IBasePage) {
                return ((IBasePage) currentPage).getJankTNInfo();
            }
            return "";
        }

        @Override
        public String getH5Path() {
            if (h5PathEnabled) {
                return "";
            }
            try {
                // Each path entry is copied into a JSONArray, so three entries give an array
                // string of three objects. A null or empty path, or any exception, gives "".
                List<JSONObject> path = ContainerPathUtil.INSTANCE.getPath();
                if (path != null && !path.isEmpty()) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < path.size(); i++) {
                        array.put(path.get(i));
                    }
                    return array.toString();
                }
            } catch (Exception e) {}
            return "";
        }
    };

    /**
     * MobileConfig対外接口
     */
    public static final IMobileConfig mobileConfig = new IMobileConfig() {
        @Override
        public String getConfig(String b, String c, String k, String e) {
            // Passes all four arguments unchanged to JDMobileConfig.
            return JDMobileConfig.getInstance().getConfig(b, c, k, e);
        }
    };

    public static final IRenderCallback renderCallback = new IRenderCallback() {
        @Override
        public void renderFinish(String scene) {
            // A matching renderNotify switch stops the event. Otherwise each finished render posts
            // a BaseEvent carrying the scene name to the default EventBus.
            if (renderNotifyEnabled) {
                return;
            }
            BaseEvent baseEvent = new BaseEvent(scene);
            EventBus.getDefault().post(baseEvent);
        }
    };

    public static void install2() {
        boolean isOpenCollect;
        // During XTime, collection is off regardless of the perfMonitor switch.
        if (XTimeUtils.isXTime()) {
            isOpenCollect = false;
        } else {
            isOpenCollect = ConfigSwitch.isConfigMatch("performanceReporter", "perfMonitor", "key", "1", "1");
        }
        boolean isOpenExtInfo = ConfigSwitch.isConfigMatch("performanceReporter", "extinfo", "open", "1", "1");
        // Logging is turned off and the render callback registered on every call, before either
        // install path runs.
        PerfMonitor.setLoggle(false);
        PerfMonitor.setRenderCallback(renderCallback);
        // Without the extinfo switch, extendInfo and mobileConfig are never passed, so the
        // switches that gate their methods have no effect.
        if (!isOpenExtInfo) {
            PerfMonitor.getInstance().install(JdSdk.getInstance().getApplication(), isOpenCollect);
        } else {
            PerfMonitor.getInstance().install(JdSdk.getInstance().getApplication(), isOpenCollect, extendInfo, mobileConfig);
        }
    }
}
