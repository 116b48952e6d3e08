/*
 * Singleton that downloads the remote strategy config for a site and app version and hands
 * successful results to the shared ConfigBean. init stores the context, ids and callback, copies
 * the context and ids into the bean, then requests the versioned URL on ThreadExecutor2 with retry
 * enabled. requestConfig checks the context and network and reports onRequestStarted. It may skip
 * the very first request, then posts a ConfigRunnable. On success the runnable parses the result
 * and calls onConfigUpdated; on failure it tries the site's default config once. The fields are
 * plain and not synchronized: init writes them on the caller thread, and executor tasks read them.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.storage.CommonParams;
import com.weltetia.jdma.storage.NetworkUtil;
import com.weltetia.jdma.storage.SdkConfig;
import com.weltetia.jdma.storage.SdkPreferences;
import com.weltetia.jdma.storage.ThreadExecutor2;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 策略管理器（单例模式）
 */
@Keep
public class ConfigManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ConfigManager instance;

    private Context mContext;

    /**
     * 当前SDK绑定的企业Id（siteId）
     */
    private String siteId = "";

    /**
     * 当前App的版本名
     */
    private String appVersion = "";

    /**
     * Starts true, so only the first call that passes the context and network checks consults
     * shouldSkipFirstRequest; getAndSet sets it false for every later call.
     */
    private AtomicBoolean isInitialized = new AtomicBoolean(true);

    /**
     * Created in the constructor and shared: init configures it and successful downloads are
     * parsed into it.
     */
    private ConfigBean mConfigBean;

    /**
     * May be null; each use is null-checked.
     */
    private ConfigUpdateCallback mConfigUpdateCallback;


    /**
     * 策略更新回调
     */
    public interface ConfigUpdateCallback {
        /**
         * 策略更新完毕，可以开始上传
         */
        void onConfigUpdated();

        /**
         * Fires for each request that passes the context and network checks, including
         * default-config fallbacks and a skipped first request.
         */
        void onRequestStarted();
    }


    /**
     * 私有化构造函数
     */
    private ConfigManager() {
        mConfigBean = new ConfigBean();
    }

    /**
     * 获取ConfigManager实例
     *
     * @return
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求策略数据
     *
     * @param context
     */
    public void init(final Context context , final String siteId , final String appVersion , ConfigUpdateCallback configUpdateCallback) {

        // init may run again; it overwrites context, ids and callback and starts another request
        // with retry.
        this.mContext = context;

        this.siteId = siteId;
        this.appVersion = appVersion;

        this.mConfigUpdateCallback = configUpdateCallback;

        // Copying into the bean keeps its getUrl and parseConfig on the same site, version and
        // context.
        if (mConfigBean != null) {
            mConfigBean.setContext(context);
            mConfigBean.setSiteId(siteId);
            mConfigBean.setAppVersion(appVersion);
        }

        ThreadExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The URL is built from the parameters, not the fields, in the same form as
                // ConfigBean.getUrl.
                StringBuilder url = new StringBuilder("https://policy.example/download/policy_eids/");
                url.append(siteId).append("_");

                requestConfig(context , PathJoiner.join(url, appVersion, ".json"), true);
            }
        });
    }


    /**
     * 请求配置
     *
     * @param context
     */
    public void requestConfig(final Context context, String url, final boolean retry) {

        // A null context or no network ends the call silently, with no onRequestStarted and no
        // fallback.
        if (null == context) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        // This runs before the skip check, so the callback sees a start even when the first
        // request is skipped.
        if (null != mConfigUpdateCallback) {
            mConfigUpdateCallback.onRequestStarted();
        }

        // With shouldSkipFirstRequest true, the first qualifying call returns here and the second
        // proceeds.
        if (isInitialized.getAndSet(false)) {
            if (SdkConfig.getInstance().shouldSkipFirstRequest()) {
                return;
            }
        }

        if (!CommonParams.disabled) {
            // Passes the bean's current configVersion, which is "0.0" until it is set.
            ThreadExecutor2.getInstance().execute(new ConfigRunnable(context, url, siteId, mConfigBean.getConfigVersion(), appVersion) {
                @Override
                public void configFail() {
                    // Only calls made with retry true fall back. The fallback passes false, so
                    // each init attempts at most one.
                    if (retry) {
                        if (SdkConfig.getInstance().isStrategyEnabled()) {
                            try {
                                    // 本地尚无服务端配置版本时，改为请求默认配置
                                    if (null != ConfigManager.this.mContext) {
                                        // Falls back only while no server version is saved. Once a
                                        // config with "v" has been parsed, failures keep the
                                        // stored config.
                                        String localVersion = SdkPreferences.getInstance(ConfigManager.this.mContext).getString("config_server_version_name", "");
                                        if (TextUtils.isEmpty(localVersion)) {
                                            // The default config URL is the base address, then
                                            // siteId, then "_default.json".
                                            String defaultUrl = "https://policy.example/download/policy_eids/" + ConfigManager.this.siteId + "_default.json";
                                            // getInstance returns this singleton, so the fallback
                                            // repeats every check, including onRequestStarted.
                                            ConfigManager.getInstance().requestConfig(context, defaultUrl, false);
                                        }
                                    }

                            } catch (Exception ex) {
                                if (LogUtil.isDebug()) {
                                    LogUtil.e(ex.toString());
                                }
                            }
                        }
                    }
                }

                @Override
                public void configSuccess(String modifyTime, String config) {
                        try {
                            // A config without a non-empty "eids" is dropped quietly, and
                            // onConfigUpdated is not called.
                            if (TextUtils.isEmpty(config)) {
                                return;
                            }

                            JSONObject jsonObject = new JSONObject(config);

                            if (!jsonObject.has("eids")) {
                                return;
                            }

                            if (TextUtils.isEmpty(jsonObject.optString("eids"))) {
                                return;
                            }

                            // parseConfig only schedules its writes and may skip them when the
                            // strategy is off, so onConfigUpdated can fire before the entries are
                            // stored.
                            ConfigManager.this.mConfigBean.parseConfig(modifyTime, config);
                            if (null != ConfigManager.this.mConfigUpdateCallback) {
                                ConfigManager.this.mConfigUpdateCallback.onConfigUpdated();
                            }

                        } catch (Exception ex) {
                            if (LogUtil.isDebug()) {
                                LogUtil.e(ex.toString());
                            }
                        }


                }
            });
        }
    }


    /**
     * 重置为默认策略
     */
    public void resetDefaultStrategy() {
        // Resets only the bean's config version.
        mConfigBean.resetDefaultStrategy();
    }


    /**
     * 设置appVersion
     *
     * @param appVersion
     */
    public void setAppVersion(String appVersion) {
        // Updates only this field, not the bean's copy, so ConfigBean.getUrl keeps the old version
        // until init runs again.
        this.appVersion = appVersion;
    }
}
