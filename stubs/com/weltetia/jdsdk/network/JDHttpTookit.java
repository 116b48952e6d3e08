/*
 * Stand-in for the network SDK's engine holder: gives the network layer its application context and its
 * dependencies. No remote config, HTTP DNS, chain monitor or weak-network detector exists in this build, so
 * each answers from its inputs: remote switches give their defaults, DNS control is off, the net log is off,
 * the network quality is "unknown", and the uniform header carries the app's own package and version.
 */
package com.weltetia.jdsdk.network;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.dependency.IRuntimeConfig;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.oklog.OKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JDHttpTookit {
    private static final Engine ENGINE = new Engine();

    private JDHttpTookit() {
    }

    public static Engine getEngine() {
        return ENGINE;
    }

    public interface StatInfoConfig {
        Map<String, String> getUniformHeaderField(boolean withDevice, boolean encrypted);
    }

    public interface ExternalDebugConfig {
        boolean isForceHttpDownGrade();
    }

    public interface HttpDnsController {
        boolean isOpenDnsControl();

        boolean canUseHttpDns(String host);
    }

    public interface NetLogTracer {
        boolean isEnable();

        void write2LogX(String log);
    }

    public interface PerformanceReporter {
        boolean isEnableChainMonitor(String host, String functionId);
    }

    public interface WeakNetworkDetector {
        String getNqeType();
    }

    public static final class Engine {
        private final IRuntimeConfig runtimeConfig = new IRuntimeConfig() {
            @Override
            public String getDataFromMobileConfig(String space, String config, String key, String defaultValue) {
                return defaultValue;
            }

            @Override
            public List<String> getFunctionIdViaCategory(List<String> categories) {
                return new ArrayList<>();
            }
        };

        private final StatInfoConfig statInfoConfig = (withDevice, encrypted) -> {
            Map<String, String> header = new HashMap<>();
            header.put("client", "android");
            header.put("clientVersion", BaseInfo.getAppVersionName());
            header.put("build", String.valueOf(BaseInfo.getAppVersionCode()));
            if (withDevice) {
                header.put("osVersion", BaseInfo.getAndroidVersion());
                header.put("d_model", BaseInfo.getDeviceModel());
            }
            return header;
        };

        private final NetLogTracer netLogTracer = new NetLogTracer() {
            @Override
            public boolean isEnable() {
                return OKLog.D;
            }

            @Override
            public void write2LogX(String log) {
                OKLog.d("NetLog", log);
            }
        };

        private Engine() {
        }

        public Context getApplicationContext() {
            return JdSdk.getInstance().getApplicationContext();
        }

        public IRuntimeConfig getRuntimeConfigImpl() {
            return runtimeConfig;
        }

        public StatInfoConfig getStatInfoConfigImpl() {
            return statInfoConfig;
        }

        public ExternalDebugConfig getExternalDebugConfigImpl() {
            return () -> false;
        }

        public HttpDnsController getHttpDnsControllerImpl() {
            return new HttpDnsController() {
                @Override
                public boolean isOpenDnsControl() {
                    return false;
                }

                @Override
                public boolean canUseHttpDns(String host) {
                    return false;
                }
            };
        }

        public NetLogTracer getNetLogTracer() {
            return netLogTracer;
        }

        public PerformanceReporter getPerformanceReporter() {
            return (host, functionId) -> false;
        }

        public WeakNetworkDetector getWeakNetworkDetector() {
            return () -> "unknown";
        }
    }
}
