package app.security2;

import android.app.Application;

import app.config.DeviceConfig;
import app.config.NetworkConfig;
import app.dlb.ScanHost;
import app.stats.MtaReporter;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 持有各服务共享的基础组件
 */
public final class ServiceComponents {
    /**
     * 全局应用 Application
     */
    public Application appContext;

    /** 共享的回调 */
    public ScanHost.ScanMode callbackHandler;

    /** 共享的配置读取器 */
    public DeviceConfig configHolder;

    /**
     * 共享的网络配置
     */
    public NetworkConfig networkConfig;

    /**
     * 共享的上报组件
     */
    public MtaReporter injector;

    /**
     * 共享的调度线程池
     */
    public ScheduledExecutorService scheduler;
}
