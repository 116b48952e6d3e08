/*
 * Static entry point of a performance reporting SDK. The setters store callbacks and flags in
 * shared BizConfig and SdkConfigAdapter fields. init prepares PerformanceCore and records success.
 * The sendData overloads pass string maps to PerformanceReporter2 after checking
 * BizConfig.isDisabled(); the deprecated overloads also refuse to report when BizConfig.initCheck
 * is on and init has not succeeded. reportCustomData builds a type "24" map from a
 * BizMonitorParam, but only after getIsNeedReport confirms through the strategy lookup in
 * getEntity that the bizId should be reported.
 */
package performance.jd.jdreportperformance;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.wireless.libs.jdperformancesdk.strategy.StrategyManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.sylanix.CashierUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import device.info.BizConfig;
import jma.util.MivaRen;
import perfcore.PerformanceCore;
import app.aura.config.AuraSecurityConfig;
import app.aura.config.SdkConfigAdapter;
import app.perf2.PerformanceReporter2;

import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;
import performance.jd.jdreportperformance.entity.StategyEntity;
import performance.jd.jdreportperformance.minterface.InitInformation;
import performance.jd.jdreportperformance.proxycallback.IAccountCallback;
import performance.jd.jdreportperformance.proxycallback.IDraBridgeLogger;
import performance.jd.jdreportperformance.proxycallback.IExceptionReport;
import performance.jd.jdreportperformance.proxycallback.IExtInfoProxy;
import performance.jd.jdreportperformance.proxycallback.ILanguageEnvProxy;
import performance.jd.jdreportperformance.proxycallback.IPerMobileConfig;
import performance.jd.jdreportperformance.proxycallback.IProcessSwitchCallback;
import performance.jd.jdreportperformance.proxycallback.IReportSwitchCallback;

public class JDReportInterface {

	/**
	 * Only a successful init sets this. The deprecated sendData overloads read it whenever
	 * BizConfig.initCheck is true.
	 */
	private static volatile boolean initliazed;

	/**
	 * sdk的版本号
	 */
	public static final String SDK_VERSION = "15.2.50";

	/**
	 * 设置账号相关信息
	 * 
	 * @param account
	 */
	public static void setAccountCallback(IAccountCallback account) {
		BizConfig.accountCallback = account;
	}

	/**
	 * 设立main进程上报标志
	 */
	public static void setMainProcessSwitchCallback(IProcessSwitchCallback switchcallback) {
		BizConfig.processSwitchCallback = switchcallback;
	}

	/**
	 * 设置statistic的复杂扩展字段
	 */
	public static void setExtInfoProxy(IExtInfoProxy iExtProxy) {
		BizConfig.extInfoProxy = iExtProxy;
	}

	/**
	 * 设立上报开关标志
	 */
	public static void setReportSwitchCallback(IReportSwitchCallback switchcallback) {
		BizConfig.reportSwitchCallback = switchcallback;
	}

	/**
	 * 设置语言环境
	 */
	public static void setLanguage(ILanguageEnvProxy languagecallback) {
		BizConfig.languageEnvProxy = languagecallback;
	}

	/**
	 * 一个端数据的pkgtype
	 */
	public static void setPkgType(int mPkgType) {
		BizConfig.pkgType = mPkgType;
	}

	/**
	 * 设置一些本地配置信息
	 */
	public static void setMobileConfig(IPerMobileConfig perMobileConfig) {
		BizConfig.mobileConfig = perMobileConfig;
	}

	/**
	 * 设置异常上报利器
	 */
	public static void setExceptionReport(IExceptionReport exceptionReport) {
		BizConfig.exceptionReport = exceptionReport;
	}

	/**
	 * 设置sdk是否强check
	 */
	public static void setInitCheck(boolean isinitCheck, boolean isNewInit) {
		// initCheck gates the deprecated sendData overloads; checkFlag is only stored here.
		BizConfig.initCheck = isinitCheck;
		BizConfig.checkFlag = isNewInit;
	}

	/**
	 * 设置xLog日志代理
	 */
	public static void setLoggerX(IDraBridgeLogger logger) {
		SdkConfigAdapter.draLogger = logger;
	}

	/**
	 * 设置需要上报xLog的bizId列表（JSON数组）
	 */
	public static void initXlog(String bizIds) {
		IAccountCallback accountCallback;
		accountCallback = BizConfig.accountCallback;
		// Ids are collected in a local list and added only after the whole array parses. For
		// example, a string holding the two ids a and b adds both, while malformed JSON throws and
		// adds nothing. A null or empty string adds nothing.
		ArrayList<String> bizidList = new ArrayList<String>();

		try {
			if (bizIds != null && !TextUtils.isEmpty(bizIds)) {
				JSONArray jsonArray = new JSONArray(bizIds);
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						bizidList.add(jsonArray.getString(i));
						AuraSecurityConfig.logInfo("DraXLog", "DraXLog bizid = " + jsonArray.getString(i));
					}
				}
			}

			BizConfig.bizIds.addAll(bizidList);
		} catch (Exception e) {
		}

	}

	/**
	 * 获取launchId，取首次调用时的时间戳
	 */
	public static String getLaunchId() {
		// The first call stores the current time in milliseconds, as a string, in
		// CashierUtils.cachePath. Every later call returns that same value while the field stays
		// set.
		try {
			if (CashierUtils.cachePath == null) {
				CashierUtils.cachePath = String.valueOf(System.currentTimeMillis());
			}
		} catch (Exception e) {

		}

		return CashierUtils.cachePath;
	}

	/**
	 * 上报自定义数据
	 * 
	 * @param context 上下文
	 * @param bizMonitorParam 埋点值的抽象封装
	 * @param data_backup 自定义字段
	 */
	@Deprecated
	public static void reportCustomData(Context context, BizMonitorParam bizMonitorParam,
			HashMap<String, String> data_backup) {
		if (context == null) {
			return;
		}
		try {
			if (null == bizMonitorParam)
				return;
			if (TextUtils.isEmpty(bizMonitorParam.bizId))
				return;

			// Logging happens only for bizIds with logging enabled; the extra fields are
			// serialised to JSON just for the log line.
			if (BizConfig.isLogEnabled(bizMonitorParam.bizId)) {
				AuraSecurityConfig.logInfo("Custom", "param.bizId = " + bizMonitorParam.bizId);
				String dataTemp = "";
				if (null != data_backup) {
					dataTemp += new JSONObject(data_backup).toString();
				}
				SdkConfigAdapter.logPerfCustom("param.bizId = " + bizMonitorParam.bizId + " ,data = " + dataTemp);
			}

			// The strategy is looked up with type "24", the same typeId written into the map
			// below. Without a strategy whose ret is "1", nothing is sent.
			final boolean neeReport = getIsNeedReport(context, "24", bizMonitorParam.bizId);
			if (!neeReport) {
				if (BizConfig.isLogEnabled(bizMonitorParam.bizId)) {
					SdkConfigAdapter.logPerfCustom(bizMonitorParam.bizId + " not need report");
					AuraSecurityConfig.logInfo("Custom", bizMonitorParam.bizId + " not need report");
				}
				return;
			}

			// Caller data is copied so their map is not modified. Any caller entries named typeId,
			// chId, bizMonitor_eventName, bizMonitor_page or occurTime are overwritten by the
			// values put below.
			HashMap<String, String> dataMap = new HashMap<String, String>();
			if (null != data_backup) {
				dataMap.putAll(data_backup);
			}

			// add bizmonitor param in dataMap
			dataMap.put("typeId", "24");
			dataMap.put("chId", bizMonitorParam.bizId);
			dataMap.put("bizMonitor_eventName", bizMonitorParam.eventName);
			dataMap.put("bizMonitor_page", bizMonitorParam.page);
			dataMap.put("occurTime", bizMonitorParam.getOccurTime());
			// report the data
			sendData(context, dataMap);
		} catch (Exception e) {
			// Exceptions are printed and never reach the caller.
			e.printStackTrace();
			String stack = Log.getStackTraceString(e);
		}

	}

	/**
	 * 上报logInfo
	 */
	@Deprecated
	public static void sendData(Context context, HashMap<String, String> dataMap) {
		// 如果开始做强check，并且没有init，则不上报
		if (!(!BizConfig.initCheck || initliazed)) {
			return;
		}
		// A disabled SDK sends nothing, even after a successful init.
		if (BizConfig.isDisabled()) {
			return;
		}

		// MivaRen receives the context before the null check below.
		MivaRen.initContext(context);
		PerformanceCore mInstance = PerformanceCore.getInstance();
		// A null map or context is logged and dropped without reporting.
		if (dataMap == null || context == null) {
			AuraSecurityConfig.logDebug("Reporter", "exist invoke param == null");
			return;
		}
		PerformanceReporter2.report(dataMap);
	}

	/**
	 * 上报logInfo
	 */
	@Deprecated
	public static void sendData(Context context, ArrayList<HashMap<String, String>> dataMapList) {
		// 如果开始做强check，并且没有init，则不上报
		if (!(!BizConfig.initCheck || initliazed)) {
			return;
		}
		if (BizConfig.isDisabled()) {
			return;
		}

		MivaRen.initContext(context);
		PerformanceCore mInstance = PerformanceCore.getInstance();
		if (dataMapList == null || context == null) {
			AuraSecurityConfig.logDebug("Reporter", "exist invoke param == null");
			return;
		}

		// 遍历进行上报
		for (HashMap<String, String> dataMap : dataMapList) {
			// Null entries are skipped. This overload returns nothing, so failures of individual
			// maps are not visible to the caller.
			if (dataMap != null) {
				PerformanceReporter2.report(dataMap);
			}
		}
	}

	/**
	 * Unlike the deprecated overloads, this one ignores initCheck. Instead it initialises
	 * PerformanceCore with the given InitInformation on every call before reporting. It returns
	 * false when the SDK is disabled or any argument is null; otherwise it returns the reporter's
	 * result.
	 */
	public static boolean sendData(Context context, InitInformation initInformation, HashMap<String, String> dataMap) {

		if (BizConfig.isDisabled()) {
			return false;
		}

		boolean reportResult = false;

		PerformanceCore mInstance = PerformanceCore.getInstance();
		if (null != dataMap && context != null && initInformation != null) {
			mInstance.init(context, initInformation);
			reportResult = PerformanceReporter2.report(dataMap);
		} else {
			AuraSecurityConfig.logDebug("Reporter", "exist invoke param == null");
		}

		return reportResult;
	}

	public static boolean sendData(Context context, InitInformation initInformation, ArrayList<HashMap<String, String>> dataMapList) {

		if (BizConfig.isDisabled()) {
			return false;
		}

		// Starts true so the result means all maps succeeded. For example, a list holding a
		// successful map, a null and a failing map returns false; the null is skipped and the loop
		// keeps going after the failure. An empty list returns true, while a null list returns
		// false.
		boolean reportResult = true;

		PerformanceCore mInstance = PerformanceCore.getInstance();
		if (null != dataMapList && context != null && initInformation != null) {
			mInstance.init(context, initInformation);
			for (HashMap<String, String> dataMap : dataMapList) {
				if (null != dataMap && !PerformanceReporter2.report(dataMap)) {
					reportResult = false;
				}
			}
		} else {
			AuraSecurityConfig.logDebug("Reporter", "exist invoke param == null");
			reportResult = false;
		}

		return reportResult;
	}

	/**
	 * Builds the same map as the deprecated overload but sends it through the InitInformation
	 * overload of sendData. The send result is discarded and exceptions are dropped silently.
	 */
	public static void reportCustomData(Context context, InitInformation initInformation,
			BizMonitorParam bizMonitorParam, HashMap<String, String> data_backup) {

		if (context == null) {
			return;
		}
		try {
			if (null == bizMonitorParam)
				return;
			if (TextUtils.isEmpty(bizMonitorParam.bizId))
				return;

			if (BizConfig.isLogEnabled(bizMonitorParam.bizId)) {
				AuraSecurityConfig.logInfo("Custom", "param.bizId = " + bizMonitorParam.bizId);
				String dataTemp = "";
				if (null != data_backup) {
					dataTemp += new JSONObject(data_backup).toString();
				}
				SdkConfigAdapter.logPerfCustom("param.bizId = " + bizMonitorParam.bizId + " ,data = " + dataTemp);
			}

			final boolean neeReport = getIsNeedReport(context, "24", bizMonitorParam.bizId);
			if (!neeReport) {
				if (BizConfig.isLogEnabled(bizMonitorParam.bizId)) {
					SdkConfigAdapter.logPerfCustom(bizMonitorParam.bizId + " not need report");
					AuraSecurityConfig.logInfo("Custom", bizMonitorParam.bizId + " not need report");
				}
				return;
			}
			HashMap<String, String> dataMap = new HashMap<String, String>();
			if (null != data_backup) {
				dataMap.putAll(data_backup);
			}
			dataMap.put("typeId", "24");
			dataMap.put("chId", bizMonitorParam.bizId);
			dataMap.put("bizMonitor_eventName", bizMonitorParam.eventName);
			dataMap.put("bizMonitor_page", bizMonitorParam.page);
			dataMap.put("occurTime", bizMonitorParam.getOccurTime());

			JDReportInterface.sendData(context, initInformation, dataMap);
		} catch (Exception ex) {
		}
	}

	/**
	 * MivaRen gets the context before the disabled check. A failure in PerformanceCore.init is
	 * passed to reportInitError under "init_fail" and leaves initliazed false.
	 */
	public static void init(Context context, InitInformation initInformation) {

		try {
			MivaRen.initContext(context);
			// MivaRen gets the context even when the SDK is disabled.
			if (BizConfig.isDisabled()) {
				return;
			}
			PerformanceCore.getInstance().init(context, initInformation);
			initliazed = true;
		}catch (Exception e){
			BizConfig.reportInitError("init_fail", e.getLocalizedMessage());
		}
	}

	public static void destroy() {
	}

	/**
	 * Returns null when the SDK is disabled or either id is empty. Otherwise PerformanceCore
	 * prepares with the context before StrategyManager is asked for the strategy.
	 */
	public static StategyEntity getEntity(Context content, String typeId, String bizId) {

		if (BizConfig.isDisabled()) {
			return null;
		}

		StategyEntity entity = null;
		if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(bizId)) {
			PerformanceCore.getInstance().prepare(content);
			entity = StrategyManager.getInstance().getStrategy(typeId, bizId);
		}
		return entity;
	}

	public static boolean getIsNeedReport(Context content, String typeId, String bizId) {
		boolean neeReport = false;

		try {
			final StategyEntity entity = getEntity(content, typeId, bizId);
			if (null != entity) {
				// Only a ret of exactly "1" allows reporting; a null entity, any other ret or an
				// exception yields false.
				neeReport = "1".equals(entity.ret);
			}
		} catch (Exception e) {
		}

		return neeReport;
	}

}
