/*
 * Stand-in for the crash report SDK's configuration: the switches the app hands the SDK.
 */
package com.weltetia.sdk.jdcrashreport;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.weltetia.sdk.jdcrashreport.basic.callback.ICyberTestCallBack;
import com.weltetia.sdk.jdcrashreport.basic.callback.ISingleThreadCallBack;
import com.weltetia.sdk.jdcrashreport.basicinfo.protocol.IBasicInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class JDCrashReportConfig {
    public final Context context;
    public final String appKey;
    public final DeviceUniqueIdCallBack deviceUniqueIdCallBack;
    public final UserIdCallBack userIdCallBack;
    public final String pkgType;
    public final ISingleThreadCallBack singleThreadCallBack;
    public final String partner;
    public final List<String> filters;
    public final boolean recoverEnabled;
    public final RecoverInfo recoverInfo;
    public final CustomRecoverView customRecoverView;
    public final XTimeCallBack xTimeCallBack;
    public final ConfigsCallback.TimeoutExceptionConfig timeoutExceptionConfig;
    public final ThreadStackReportConfig threadStackReportConfig;
    public final CrashMobileConfigHolder crashMobileConfig;
    public final CustomParamConfig customParamConfig;
    public final ICyberTestCallBack cyberTestCallBack;
    public final ConfigsCallback.JavaAirBagFilter javaAirBagFilter;
    public final boolean reportUV;
    public final IBasicInfoProvider basicInfoProvider;
    public final boolean mainProcess;
    public final boolean betaEnvironment;

    private JDCrashReportConfig(Builder b) {
        context = b.context;
        appKey = b.appKey;
        deviceUniqueIdCallBack = b.deviceUniqueIdCallBack;
        userIdCallBack = b.userIdCallBack;
        pkgType = b.pkgType;
        singleThreadCallBack = b.singleThreadCallBack;
        partner = b.partner;
        filters = Collections.unmodifiableList(new ArrayList<>(b.filters));
        recoverEnabled = b.recoverEnabled;
        recoverInfo = b.recoverInfo;
        customRecoverView = b.customRecoverView;
        xTimeCallBack = b.xTimeCallBack;
        timeoutExceptionConfig = b.timeoutExceptionConfig;
        threadStackReportConfig = b.threadStackReportConfig;
        crashMobileConfig = b.crashMobileConfig;
        customParamConfig = b.customParamConfig;
        cyberTestCallBack = b.cyberTestCallBack;
        javaAirBagFilter = b.javaAirBagFilter;
        reportUV = b.reportUV;
        basicInfoProvider = b.basicInfoProvider;
        mainProcess = b.mainProcess;
        betaEnvironment = b.betaEnvironment;
    }

    /** Whether reports go to the beta (test) servers instead of the production ones. */
    public boolean isBetaEnvironment() {
        return betaEnvironment;
    }

    /** Whether a native crash report carries the stacks of all threads. */
    public interface ThreadStackReportConfig {
        boolean isAllThreadReport();
    }

    /** The device's id that reports carry. */
    public interface DeviceUniqueIdCallBack {
        String getDeviceUniqueId();
    }

    /** The signed-in user's id that reports carry ("" when nobody is signed in). */
    public interface UserIdCallBack {
        String getUserId();
    }

    /** Whether the app is inside its "X time" window, when reporting is held back. */
    public interface XTimeCallBack {
        boolean isXTime();
    }

    /** Extra key/value pairs that each report carries. */
    public interface CustomParamConfig {
        HashMap<String, String> getCustomParams();
    }

    /** The view the recover screen shows while the app reopens after a crash. */
    public interface CustomRecoverView {
        View getRecoverView(Context context);
    }

    /** After a crash: which screen to reopen, which screens never to reopen, and who hears that it reopened. */
    public static final class RecoverInfo {
        public ArrayList ignoreActivities;
        public Class jumpActivity;
        public Callback jumpCallback;

        public interface Callback {
            void onRecoverComplete(Activity activity);
        }
    }

    public static final class Builder {
        private Context context;
        private String appKey = "";
        private DeviceUniqueIdCallBack deviceUniqueIdCallBack;
        private UserIdCallBack userIdCallBack;
        private String pkgType = "";
        private ISingleThreadCallBack singleThreadCallBack;
        private String partner = "";
        private final List<String> filters = new ArrayList<>();
        private boolean recoverEnabled;
        private RecoverInfo recoverInfo;
        private CustomRecoverView customRecoverView;
        private XTimeCallBack xTimeCallBack;
        private ConfigsCallback.TimeoutExceptionConfig timeoutExceptionConfig;
        private ThreadStackReportConfig threadStackReportConfig;
        private CrashMobileConfigHolder crashMobileConfig;
        private CustomParamConfig customParamConfig;
        private ICyberTestCallBack cyberTestCallBack;
        private ConfigsCallback.JavaAirBagFilter javaAirBagFilter;
        private boolean reportUV;
        private IBasicInfoProvider basicInfoProvider;
        private boolean mainProcess;
        private boolean betaEnvironment;

        public Builder setContext(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey == null ? "" : appKey;
            return this;
        }

        public Builder setDeviceUniqueIdCallBack(DeviceUniqueIdCallBack callBack) {
            this.deviceUniqueIdCallBack = callBack;
            return this;
        }

        public Builder setUserIdCallback(UserIdCallBack callBack) {
            this.userIdCallBack = callBack;
            return this;
        }

        public Builder setPkgType(String pkgType) {
            this.pkgType = pkgType == null ? "" : pkgType;
            return this;
        }

        public Builder setSingleThreadCallBack(ISingleThreadCallBack callBack) {
            this.singleThreadCallBack = callBack;
            return this;
        }

        public Builder setPartner(String partner) {
            this.partner = partner == null ? "" : partner;
            return this;
        }

        /** Regular expressions of the class names a stack must contain for the crash to count as the app's. */
        public Builder addFilters(String... patterns) {
            if (patterns != null) {
                Collections.addAll(filters, patterns);
            }
            return this;
        }

        public Builder enableRecover(boolean enable) {
            this.recoverEnabled = enable;
            return this;
        }

        public Builder setRecoverInfo(RecoverInfo info) {
            this.recoverInfo = info;
            return this;
        }

        public Builder setCustomRecoverView(CustomRecoverView view) {
            this.customRecoverView = view;
            return this;
        }

        public Builder setIsXTimeCallback(XTimeCallBack callBack) {
            this.xTimeCallBack = callBack;
            return this;
        }

        public Builder setTimeoutExceptionConfig(ConfigsCallback.TimeoutExceptionConfig config) {
            this.timeoutExceptionConfig = config;
            return this;
        }

        public Builder setThreadStackReportConfig(ThreadStackReportConfig config) {
            this.threadStackReportConfig = config;
            return this;
        }

        public Builder setCrashMobileConfig(CrashMobileConfigHolder config) {
            this.crashMobileConfig = config;
            return this;
        }

        public Builder setCustomParamConfig(CustomParamConfig config) {
            this.customParamConfig = config;
            return this;
        }

        public Builder setCyberTestCallBack(ICyberTestCallBack callBack) {
            this.cyberTestCallBack = callBack;
            return this;
        }

        public Builder setJavaAirBagFilter(ConfigsCallback.JavaAirBagFilter filter) {
            this.javaAirBagFilter = filter;
            return this;
        }

        public Builder setReportUV(boolean reportUV) {
            this.reportUV = reportUV;
            return this;
        }

        public Builder setBasicInfoProvider(IBasicInfoProvider provider) {
            this.basicInfoProvider = provider;
            return this;
        }

        public Builder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public Builder setBetaEnvironment(boolean betaEnvironment) {
            this.betaEnvironment = betaEnvironment;
            return this;
        }

        public JDCrashReportConfig build() {
            return new JDCrashReportConfig(this);
        }
    }
}
