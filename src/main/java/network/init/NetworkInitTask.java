/*
 * Asynchronous startup task that prepares network helpers and asks the server for pre-download
 * content. It runs the JD Guard setup and the CronetReflection static setup once per process
 * through atomic flags, and posts the pre-download config loader on a light thread. It then builds
 * a POST request to universalPreDownloadByPreScene on the gateway host, and the reply goes to
 * PreDownloadListener.
 */
package network.init;

import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.init.PreDownloadHelper;
import com.weltetia.common.BaseApplication;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.xdownloader.JCache;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.PreDownloadConfigLoader;
import app.startup.PreDownloadListener;

/**
 * 空闲任务 异步加载
 * 初始化网络相关SDK (JD Guard 和 PreDownload)
 */
@JDInitTaskAnno(isSyncInit = false, name = "NetworkInitIdleTask")
public final class NetworkInitTask implements JDInitTask {

	/**
	 * Set by the first init call, so later calls skip the CronetReflection access.
	 */
	public static final AtomicBoolean downloaderInitDone = new AtomicBoolean(false);

	@Override
	public final void init(final Context context) {

		// JD Guard 初始化
		if (!BaseApplication.jdgInitFlag.getAndSet(true)) {
			// getAndSet checks and sets the flag in one step, so this runs once even if other code
			// shares the same flag.
			BaseApplication.norbeLorInit();
		}

		// 仅首次访问, 触发类的静态初始化
		if (!downloaderInitDone.getAndSet(true)) {
			HashMap<String, Class> classMap = CronetReflection.classes;
		}

		// 预下发配置加载
		PreDownloadHelper.PreDownloadByScene byScene = PreDownloadHelper.sceneCache;
		ThreadManager.light().post(new PreDownloadConfigLoader());

		final HttpSetting setting = new HttpSetting();
		setting.setFunctionId("universalPreDownloadByPreScene");
		setting.setHost(Configuration.getNgwHost());
		setting.putJsonParam("appCode", "YOUR_APP_CODE");
		setting.setNeedRetryOnBusinessLayer(false);
		HashMap<String, PreDownloadProtocol> callbacks = JCache.Holder.INSTANCE.callbacks;
		JDJSONObject bizJson = new JDJSONObject();
		// Only registered callbacks with a non-empty stats JSON are reported, each keyed by its
		// function id; for example, two callbacks where one has empty stats give a bizJson with
		// one entry.
		if(callbacks != null && !callbacks.isEmpty()) {
			Set<String> business = callbacks.keySet();
			for (String functionId:business) {
				if (callbacks.get(functionId) != null && callbacks.get(functionId).getStatsJson() != null && !callbacks.get(functionId).getStatsJson().isEmpty()) {
					bizJson.put(functionId, callbacks.get(functionId).getStatsJson());
				}
			}
		}
		// When no callback has stats, bizParams is left out rather than sent as an empty object.
		if (!bizJson.isEmpty()) {
			setting.putJsonParam("bizParams", bizJson);
		}

		setting.setUseFastJsonParser(true);
		setting.setPost(true);
		setting.setListener(new PreDownloadListener());
		// The request is queued on the async pool, so init returns before any reply arrives.
		HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
	}

	@Override
	public final List<String> dependencies() {
		return Collections.emptyList();
	}
}
