/*
 * Supplies the shared state and default behaviour for config items. It keeps an ordered list of
 * plugins looked up by exact class, a retry flag with a delay, and the EventConfigStore singleton
 * whose preferences hold timestamps and intervals. The last-update time is read under the
 * subclass's config key. The callback hooks default to no-ops and request() to null, so subclasses
 * override only what they need.
 */
package config;

import android.content.SharedPreferences;

import com.jd.security.norbelor.controller.config.plugin.IConfigPlugin;
import com.jd.security.norbelor.controller.interfaces.IConfigItem;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import taskmodel.ConfigRequest;

import app.security.report.EventConfigStore;

import app.guard.DynamicConfig;

/**
 * 配置基类功能接口
 *
 *  1、网络数据抓取
 *  2、内容配置加载
 */
public abstract class BaseConfigItem implements IConfigItem {
    /**
     * 管理器集合
     */
    public final CopyOnWriteArrayList<IConfigPlugin> plugins = new CopyOnWriteArrayList<>();
    /**
     * 重试标记
     */
    public boolean retryFlag = false;

    /**
     * 配置延迟时间
     */
    public long delayMillis = 0L;

    public final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * 事件配置操作类
     */
    public final EventConfigStore store;

    /**
     * 抽象基类定义默认实现
     */
    public BaseConfigItem() {
        DynamicConfig.getContext();
        this.store = EventConfigStore.InstanceHolder.INSTANCE;
    }

    /**
     * 默认更新间隔：一天
     */
    @Override
    public long getUpdateInterval() {
        // 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
        return 24 * 60 * 60 * 1000L;
    }

    @Override
    public boolean isEnabled() {
        // A subclass that does not override this is enabled unless it is an UpgradeConfigItem,
        // which inherits this method and so reports disabled.
        return !(this instanceof UpgradeConfigItem);
    }

    /**
     * 上次更新的时间戳，未保存时为 0
     */
    @Override
    public final long getLastUpdateTime() {
        final String key = this.getConfigKey();
        final SharedPreferences prefs = store.prefs;
        // Missing preferences and a missing key both yield 0, which reads as never updated.
        return prefs != null ? prefs.getLong(key, 0L) : 0L;
    }

    public abstract String getConfigKey();

    @Override
    public void onAccepted(JSONObject param) {

    }

    @Override
    public void onNotAccepted(JSONObject json) {

    }

    @Override
    public void onSuccess(JSONObject param) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public ConfigRequest request() {
        return null;
    }

    public final void saveUpdateTime() {
        final long tt = System.currentTimeMillis();
        final SharedPreferences.Editor editor = store.editor;
        if (editor != null) {
            // Writes under the fixed key that EventConfigItem returns from getConfigKey, whichever
            // subclass calls it; commit writes synchronously.
            editor.putLong("event_config_event_config_update_l_ts", tt);
            editor.commit();
        }
    }

    @Override
    public final boolean retry() {
        // Reports the flag that a subclass sets while handling a response; UpgradeConfigItem sets
        // it on a busy reply.
        return retryFlag;
    }

    public final void addPlugin(final IConfigPlugin plugin) {
        plugins.add(plugin);
    }

    /**
     * Compares exact runtime classes, so an instance of a subclass of cls is not found; returns
     * the first match in insertion order, or null if none matches.
     */
    public final IConfigPlugin findPlugin(final Class cls) {
        for (final IConfigPlugin p : plugins) {
            if (p.getClass().equals(cls)) {
                return p;
            }
        }
        return null;
    }
}
