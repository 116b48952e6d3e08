/*
 * Abstract drop rule: subclasses name their config type and judge each event id against such a
 * config, while saveConfig either parks a config until a sink is set or posts it for saving.
 */
package com.branorio.trace.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branorio.bury.proguard.APIKeep;

import app.log.ConfigSaveTask;
import app.log.DeviceInfo2;
import app.log.MainThreadDispatcher;
import app.log.TraceSettings;

/**
 * 事件废弃策略
 */
@APIKeep
public abstract class DegradeStrategy<T> {

    /*
       获取配置数据类型
        */
    public abstract Class<T> getConfigClass();

    public DeviceInfo2 sink;
    public Object pendingConfig;
    public boolean configPending;

    /**
     * 是否需要废弃事件
     *
     * @param id     待废弃事件 id
     * @param config 事件中配置的参数
     * @param event  待废弃事件类别
     */
    public abstract boolean needDegrade(int id, @NonNull T config, @NonNull Event event);

    /**
     * 保存配置
     * 尚未绑定时先暂存配置
     *
     * @param config 待保存的配置实例
     */
    public final synchronized void saveConfig(@Nullable T config) {
        // Read once so the null check and the later use see the same sink.
        DeviceInfo2 s = sink;
        if (s == null) {
            // Only the latest call is kept: a later call before binding overwrites it, null
            // included.
            configPending = true;
            pendingConfig = config;
            return;
        }
        TraceSettings processor = s.processor;
        MainThreadDispatcher.post(new ConfigSaveTask(processor, config, s));
    }

}
