/*
 * Holds the site id, app version, context and config version used for the remote strategy config,
 * and applies a downloaded config by writing it into preferences on a background executor.
 * ConfigManager sets the context, siteId and appVersion through the setters, then passes each
 * successful download to parseConfig. parseConfig only schedules its work, so the values are
 * written after it returns. It saves the modify time and "v" value in SdkPreferences and copies
 * the "eids" entries into SharedPrefsHelper through one editor.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.storage.SdkConfig;
import com.weltetia.jdma.storage.SdkPreferences;
import com.weltetia.jdma.storage.SharedPrefsHelper;
import com.weltetia.jdma.storage.ThreadExecutor2;

import java.util.Iterator;

import org.json.JSONObject;

@Keep
public class ConfigBean {

    /**
     * Version handed to each config request; starts at "0.0", and resetDefaultStrategy puts it
     * back.
     */
    private String configVersion = "0.0";

    /**
     * Needed by parseConfig for preference writes; while it is null the modify time and "v" value
     * are not saved.
     */
    private Context mContext;

    /**
     * 当前SDK绑定的企业Id（siteId）
     */
    private String siteId = "";

    /**
     * Key under which parseConfig stores the modify time from a successful download.
     */
    public static final String MODIFY_TIME = "modify_time";

    private String appVersion = "";

    /**
     * 获取配置下载地址
     */
    public String getUrl() {
        // The prefix is the base address, then siteId, then "_"; appVersion and ".json" are added
        // by PathJoiner.join. For siteId "s1" the prefix ends in "s1_".
        StringBuilder url = new StringBuilder("https://policy.example/download/policy_eids/");
        url.append(siteId).append("_");
        return PathJoiner.join(url, appVersion, ".json");
    }

    /**
     * 获取appVersion
     * @return appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取服务端配置版本号
     */
    public String getConfigVersion() {
        return configVersion;
    }

    /**
     * 获取siteId
     * @return siteId
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * 解析配置
     * @param modifyTime
     * @param config
     */
    public void parseConfig(final String modifyTime, final String config) {
        // A null or empty config returns at once and schedules nothing.
        if(TextUtils.isEmpty(config)){
            return;
        }
        // The rest runs on ThreadExecutor2, so callers cannot assume the preferences are written
        // when this method returns.
        ThreadExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LogUtil.isDebug()) {
                        LogUtil.d("ConfigBean","当前App配置时间：" + modifyTime);
                        LogUtil.d("ConfigBean","当前App配置内容：" + config);
                    }

                    // With the strategy switch in SdkConfig off, nothing is saved, not even the
                    // modify time.
                    boolean isStrategyEnabled = SdkConfig.getInstance().isStrategyEnabled();
                    if (!isStrategyEnabled) {
                        return;
                    }


                    // Malformed JSON throws here, before any preference is written, and the outer
                    // catch swallows it.
                    JSONObject jsonObject = new JSONObject(config);

                    if (!TextUtils.isEmpty(modifyTime) && mContext != null) {
                        SdkPreferences.getInstance(mContext).putString(MODIFY_TIME, modifyTime);
                    }
                    // ConfigManager reads "config_server_version_name" to decide whether a failed
                    // request falls back to the default config.
                    if (jsonObject.has("v") && mContext != null) {
                        SdkPreferences.getInstance(mContext).putString("config_server_version_name", jsonObject.optString("v"));
                    }
                    
                    long start = System.currentTimeMillis();
                    if (jsonObject.has("eids")) {
                        JSONObject eidsJsonObj = jsonObject.optJSONObject("eids");
                        if (null != eidsJsonObj) {
                            // All eids entries go into one editor that is applied once after the
                            // loop. Stored keys missing from the new config are not removed.
                            SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(mContext).edit();
                            Iterator<String> keyArrayIt = eidsJsonObj.keys();
                            while(keyArrayIt.hasNext()) {
                                // The per-key try skips one bad entry and still writes the others.
                                try {
                                    String key = keyArrayIt.next();

                                    if (!TextUtils.isEmpty(key)) {
                                        String value = eidsJsonObj.optString(key);
                                        // Entries whose value comes back empty are skipped and
                                        // keep any earlier stored value. Numbers are stored as
                                        // text, so 5 becomes "5".
                                        if(!TextUtils.isEmpty(value)) {
                                            if(null != editor) {
                                                editor.putString(key, value);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    if (LogUtil.isDebug()) {
                                        LogUtil.e(ex.toString());
                                    }
                                }
                            }
                            if (null != editor) {
                                editor.apply();
                            }
                        }
                    }

                    // Debug-only diagnostics: elapsed time of the eids write, the store's entry
                    // count and two sample keys.
                    if (LogUtil.isDebug()) {
                        LogUtil.w("sp root during: " + (System.currentTimeMillis() - start));
                        LogUtil.w("sp root cout: " + SharedPrefsHelper.getInstance(mContext).count());
                        LogUtil.w("sp OrderFollow_RecommendMore: " + SharedPrefsHelper.getInstance(mContext).getString("OrderFollow_RecommendMore", ""));
                        LogUtil.w("sp Shopid_CloseProductCategoryPop24200: " + SharedPrefsHelper.getInstance(mContext).getString("Shopid_CloseProductCategoryPop24200", ""));
                    }

                } catch (Throwable e) {
                    // Any Throwable is swallowed and logged only in debug builds.
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
        });

    }

    /**
     * Only the config version goes back to "0.0"; siteId, appVersion and context stay.
     */
    public void resetDefaultStrategy() {
        this.configVersion = "0.0";
    }

    /**
     * 设置appVersion
     * @param appVersion
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 设置配置信息
     * @param configVersion
     */
    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    /**
     * 设置Context
     * @param context
     */
    public void setContext(Context context) {
        // Must be set before parseConfig runs for the modify time and server version to be saved.
        this.mContext = context;
    }

    /**
     * 设置siteId
     * @param siteId
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
