/*
 * Builds, sends and decodes bubble-list traffic requests. The static builders assemble an
 * HttpRequestBean with timeouts, headers and a JSON body. request() runs that bean on a new thread
 * through PopDataRunnable and hands the raw response to handleRequestSuccess. ConfigManager's
 * isEncrypted flag decides whether the body is encrypted or compressed-and-encoded, and the same
 * flag decides how the response body is turned back into text, so sender and reader must see the
 * same setting. The builders read shared static state from MtaPopUtil and
 * JDMAImpl.sMaInitCommonInfo, and the parse methods turn decoded response text into bubble, row,
 * index and corner beans.
 */
package com.weltetia.jdma.widget;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListRowBean;
import com.weltetia.jdma.bean.widget.bubble.CornerInfoBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.codec.PayloadCodec;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.storage.CommonParams;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.storage.DeviceInfo2;
import com.weltetia.jdma.storage.IdProvider;
import com.weltetia.jdma.bubble.CryptoUtil;
import com.weltetia.jdma.http.HttpRequestBean;
import com.weltetia.jdma.bridge.UniqueIdHelper;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.DragonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import util.MapUtil;

@Keep
public class PopDataManager {
	/**
	 * Mutable default host: getBubbleListRequestBean uses it only outside sell mode, and only when
	 * the permission bean gives no non-empty domain.
	 */
	public static String BASE_ADDRESS = "";
	public static final String TEST_ADDRESS = "https://beta.traffic.example";
	public static final String ONLINE_ADDRESS = "";

	private static PopDataManager instance;
	private static final String TAG = "JDMA_PopDataManager";

	/**
	 * Lazily creates the single instance; the second null check inside the class lock stops two
	 * threads that both passed the first check from each building one.
	 */
	public static PopDataManager getInstance() {
		if (instance == null) {
			synchronized (PopDataManager.class) {
				if (instance == null) {
					instance = new PopDataManager();
				}
			}
		}
		return instance;
	}

	private PopDataManager() {
	}

	/**
	 * onStart is called synchronously inside request() before the worker thread is created;
	 * onSuccess and onFail arrive through the PopDataRunnable overrides and handleRequestSuccess.
	 */
	public interface RequestCallback2 {
		void onStart();

		void onSuccess(String code, String str);

		void onFail(String code, String msg, String str);
	}

	/**
	 * A null bean returns at once with no callback at all, not even onStart; a null callback is
	 * allowed, and every use of it is null-checked.
	 */
	public void request(HttpRequestBean requestBean, RequestCallback2 callback) {
		if (requestBean == null) {
			LogUtil.w(TAG, "requestBean null");
			return;
		}

		if (callback != null) {
			LogUtil.w(TAG, "callback not null");
			callback.onStart();
		}

		// Success data goes through handleRequestSuccess for decoding and status checks, while
		// transport failures skip it and reach onFail directly, with requestId passed as the first
		// argument.
		Thread thread = new Thread(new PopDataRunnable(requestBean) {
			@Override
			public void requestSuccess(String requestId, String data) {
				handleRequestSuccess(data, callback);
			}

			@Override
			public void requestFail(String requestId, String code, String msg) {
				if(callback != null){
					callback.onFail(requestId, code, msg);
				}
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * 处理请求成功的数据
	 */
	private void handleRequestSuccess(String data, RequestCallback2 callback) {
		// Success needs outer code "0", a non-empty body and inner status "1"; every other path
		// ends in onFail. Example: {"code":"0","body":X}, where X decodes to
		// {"status":"2","err_msg":"busy"}, calls onFail("0","busy", decoded text). These locals
		// start empty so the catch block can report whatever was filled in before an exception.
		String msg = "";
		String code = "";
		String encryStr = "";
		String str = "";

		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonObject = new JSONObject(data);
				code = jsonObject.optString("code");
				encryStr = jsonObject.optString("body");
				// The default message is kept unless the server sends a non-empty msg.
				msg = "未获取到数据";//默认值
				if(!TextUtils.isEmpty(jsonObject.optString("msg"))){
					msg = jsonObject.optString("msg");
				}

				// A non-zero code or an empty body skips decoding and falls to the failure branch
				// below.
				if ("0".equals(code) && !TextUtils.isEmpty(encryStr)) {
					if (ConfigManager.getInstance().isEncrypted()) {//解密
						str = CryptoUtil.decrypt(encryStr, "");
					} else {//解压
						// 解码或解压失败时先回调失败，随后的解析仍会再次回调失败
						byte[] decodeBytes = PayloadCodec.decodeToBytes(encryStr);
						if(decodeBytes != null){
							byte[] decompress = PayloadCodec.decompress(decodeBytes);
							if(decompress != null){
								str = new String(decompress);
							}else if(callback != null){
								callback.onFail(code, msg, str);
							}
						}else if(callback != null){
							callback.onFail(code, msg, str);
						}
					}
					if (LogUtil.isDebug()) {
						LogUtil.json(TAG, "str: " + str);
					}

					 JSONObject jsonObject2 = new JSONObject(str);
					// A non-empty err_msg in the decoded JSON replaces the outer msg, so onFail
					// reports the inner reason when there is one.
					String status = jsonObject2.optString("status");
					if (!TextUtils.isEmpty(jsonObject2.optString("err_msg"))) {
						msg = jsonObject2.optString("err_msg");
					}

					if("1".equals(status)){
                        if(callback != null){
                            callback.onSuccess(code, str);
                        }
						return;
					}else {
                        if(callback != null){
                            callback.onFail(code, msg, str);
                        }
						return;
					}
				} else {
                    if(callback != null){
                        callback.onFail(code, msg, str);
                    }
					return;
				}

			} else {
				// Empty response data is the only failure reported with three empty strings.
				if (callback != null) {//data为空的话，返回失败
					callback.onFail("", "", "");
				}
				return;
			}
		} catch (Exception e) {
			// Any JSON or decode exception ends in onFail with the code, msg and str gathered so
			// far; for example, malformed outer JSON gives an empty code and an empty msg.
			if (LogUtil.isDebug()) {
				LogUtil.e(e.toString());
			}
			if (callback != null) {
				callback.onFail(code, msg, str);
			}
			return;
		}
	}


	/**
	 * In sell mode the URL is a fixed endpoint and the body holds only the base fields plus
	 * access_token. Otherwise the host is the permission domain or BASE_ADDRESS, the v2 path is
	 * used unless isSpmMode selects the SPM path with the app-key suffix, and the body also
	 * carries aspect, date, index and filter data.
	 */
	public static HttpRequestBean getBubbleListRequestBean(String applicationId, String aspect, String installationId, String currentDate, List<IndexBean> list, String categoryKey, String categoryType, HashMap<String, String> sellParamsMap) {
		// Test-data mode rewrites the aspect before the URL, the timing event and the body use it:
		// the second-store aspect becomes product detail, and any other aspect becomes home main.
		if (MtaPopUtil.isTestData) {
			if ("jdtrafficmap__JDservice_SecondStore".equals(aspect)) {
				aspect = "jdtrafficmap__Productdetail_MainPage";
			} else {
				aspect = "jdtrafficmap__Home_Main";
			}
		}

		HttpRequestBean httpRequestBean = new HttpRequestBean();
		// Both timeouts are 10 seconds (10 × 1000 ms).
		httpRequestBean.setConnectTimeout(10 * 1000);
		httpRequestBean.setReadTimeout(10 * 1000);

		String baseUrl = BASE_ADDRESS;
		String urlSuffix = "";
		if(JDMAImpl.sMaInitCommonInfo != null){
			// The suffix stays empty when init info is missing, so the SPM URL then carries no app
			// key.
			urlSuffix = "?x_app_key=" + JDMAImpl.sMaInitCommonInfo.appKey;
		}
		String urlStr = "";

		//代售
		if(MtaPopUtil.isSellMode){
			String newUrl = "https://local.traffic.example/jdapp/trafficmap/osw/v1/getOswBubbleNameList";
			urlStr = newUrl;
		}else {
			if (MtaPopUtil.sPermissionBean != null && !TextUtils.isEmpty(MtaPopUtil.sPermissionBean.getDomain())) {
				baseUrl = MtaPopUtil.sPermissionBean.getDomain();
			}

			String oldUrl = baseUrl + "/jdapp/trafficmap/v2/getBubbleList";
			String newUrl = baseUrl + "/jdapp/trafficmap/spm/v1/getSPMBubbleList";
			urlStr = oldUrl;
			if (MtaPopUtil.isSpmMode) {//调用SPM接口
				urlStr = newUrl + urlSuffix;
			}
		}
		//设置请求URL
		httpRequestBean.setUrl(urlStr);
		//设置请求方法
		httpRequestBean.setMethod("POST");
		httpRequestBean.setNeedCookie(false);

		//设置请求头
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		// The cookie credential comes from init info when it is present and falls back to
		// MtaPopUtil.sFlowMapA2 otherwise.
		String tempA2 = "wskey=" + MtaPopUtil.sFlowMapA2;
		if (JDMAImpl.sMaInitCommonInfo != null) {
			tempA2 = "wskey=" + JDMAImpl.sMaInitCommonInfo.getA2();
		}
		headers.put("Cookie", tempA2);
		// This header tells the server how the body is packed ("1" encrypted, "0" compressed), so
		// it must come from the same flag that picks the branch further down.
		headers.put("JD-TRAFFICMAP-E-TYPE", ConfigManager.getInstance().isEncrypted() ? "1" : "0");///0不加密 ， 1加密
		httpRequestBean.setHeaders(headers);

		try {
			String indexStr = "";

			// Joins the keys of at most the first two entries. Example: keys pv, uv, gmv give
			// "pv,uv"; a null first entry followed by uv gives ",uv".
			if (list != null && list.size() != 0) {
				if (list.get(0) != null) {
					indexStr = list.get(0).getKey();
				}
				if (list.size() > 1 && list.get(1) != null) {
					indexStr += "," + list.get(1).getKey();
				}
			}

			JSONObject obj = getBaseRequestJSONObject();

			// The timing event has its own try, so a failure there does not stop the body from
			// being built. It reads request_id from obj, so the event and the request body share
			// the same id. It also records DragonUtil.requestStartTime as shared state.
			try {
				DragonBean dragonBean = new DragonBean();
				dragonBean.event_id = "flowMap_request_start_time";
				// Without braces, only the page_id assignment is guarded by the null check.
				if(aspect != null)
				dragonBean.page_id = aspect.replace("jdtrafficmap__", "");
				dragonBean.request_id = obj.optString("request_id");
				dragonBean.url = httpRequestBean.getUrl();
				dragonBean.last_time = String.valueOf(DragonUtil.registerMtaPopUtilTime);
				DragonUtil.requestStartTime = System.currentTimeMillis();
				dragonBean.cur_time = String.valueOf(DragonUtil.requestStartTime);

				//发送
				DragonUtil.sendDragonData(dragonBean);
			} catch (Exception e) {
				if (LogUtil.isDebug()) {
					LogUtil.e(e.toString());
				}
			}

			if (MtaPopUtil.isSellMode) {
				//access_token
				if (MtaPopUtil.sPermissionBean != null && !TextUtils.isEmpty(MtaPopUtil.sPermissionBean.getAccessToken())) {
					obj.put("access_token", MtaPopUtil.sPermissionBean.getAccessToken());
				}
			} else {
				obj.put("application_id", applicationId);
				obj.put("", installationId);
				obj.put("cur_aspect", aspect);
				obj.put("cur_date", currentDate);
				obj.put("cur_index", indexStr);
				obj.put("category_key", categoryKey);
				obj.put("category_type", categoryType);

				//access_token
				if (MtaPopUtil.sPermissionBean != null && !TextUtils.isEmpty(MtaPopUtil.sPermissionBean.getAccessToken())) {
					obj.put("access_token", MtaPopUtil.sPermissionBean.getAccessToken());
				}

				JSONObject object = new JSONObject();
				// Entries with an empty key or value are skipped, and the map is sent as a JSON
				// string rather than a nested object. Example: {shop=12, ""=x} gives
				// cur_filter_map "{\"shop\":\"12\"}".
				if (sellParamsMap != null && sellParamsMap.size() != 0) {
					for (Map.Entry<String, String> entry : sellParamsMap.entrySet()) {
						try {
							String key = entry.getKey();
							String value = entry.getValue();
							if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
								continue;
							}
							object.put(key, value);
						} catch (Exception e) {
							if (LogUtil.isDebug()) {
								LogUtil.e(e.toString());
							}
						}
					}
				}

				obj.put("cur_filter_map", object.toString());
			}

			String resultStr = String.valueOf(obj);

			if (LogUtil.isDebug()) {
				LogUtil.w(TAG, "getBubbleListRequestBean request data: " + resultStr);
			}

			// Encryption, or compression followed by encoding, is chosen by the same flag that set
			// the header above.
			if(ConfigManager.getInstance().isEncrypted()){
				resultStr = CryptoUtil.encrypt(resultStr, "");
			}else {//压缩编码
				resultStr = PayloadCodec.encodeToString(PayloadCodec.compress(resultStr.getBytes()));
			}

			httpRequestBean.setBody(String.valueOf(resultStr));
		} catch (Exception exception) {
			if (LogUtil.isDebug()) {
				LogUtil.e(exception.toString());
			}
		}

		return httpRequestBean;
	}

	/**
	 * Builds the sell-mode click report: a fixed URL, the same cookie and encoding headers as the
	 * list request, and a body of base fields, access_token, the application id and the filtered
	 * parameter map.
	 */
	public static HttpRequestBean getSellClickRequestBean(String applicationId, HashMap<String, String> sellParamsMap) {
		HttpRequestBean httpRequestBean = new HttpRequestBean();
		httpRequestBean.setConnectTimeout(10 * 1000);
		httpRequestBean.setReadTimeout(10 * 1000);

		String urlStr = "https://local.traffic.example/jdapp/trafficmap/osw/v1/oswBubbleClick";
		//设置请求URL
		httpRequestBean.setUrl(urlStr);
		//设置请求方法
		httpRequestBean.setMethod("POST");
		httpRequestBean.setNeedCookie(false);

		//设置请求头
		HashMap<String, String> headers = MapUtil.hashMapOf("Content-Type", "application/json");
		String tempA2 = "wskey=" + MtaPopUtil.sFlowMapA2;
		if (JDMAImpl.sMaInitCommonInfo != null) {
			tempA2 = "wskey=" + JDMAImpl.sMaInitCommonInfo.getA2();
		}
		headers.put("Cookie", tempA2);
		headers.put("JD-TRAFFICMAP-E-TYPE", ConfigManager.getInstance().isEncrypted() ? "1" : "0");///0不加密 ， 1加密
		httpRequestBean.setHeaders(headers);

		try {
			JSONObject obj = getBaseRequestJSONObject();
			//access_token
			if (MtaPopUtil.sPermissionBean != null && !TextUtils.isEmpty(MtaPopUtil.sPermissionBean.getAccessToken())) {
				obj.put("access_token", MtaPopUtil.sPermissionBean.getAccessToken());
			}

			//代售
			obj.put("", applicationId);

			//cur_filter_map
			JSONObject object = new JSONObject();
			if (sellParamsMap != null && sellParamsMap.size() != 0) {
				for (Map.Entry<String, String> entry : sellParamsMap.entrySet()) {
					try {
						String key = entry.getKey();
						String value = entry.getValue();
						if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
							continue;
						}
						object.put(key, value);
					} catch (Exception e) {
						if (LogUtil.isDebug()) {
							LogUtil.e(e.toString());
						}
					}
				}
			}

			// As in the list request, the filter map is sent as a string, with empty keys and
			// values dropped.
			obj.put("cur_filter_map", object.toString());

			String resultStr = String.valueOf(obj);

			// This body encoding must match the header value set from the same flag above.
			if(ConfigManager.getInstance().isEncrypted()){
				resultStr = CryptoUtil.encrypt(resultStr, "");
			}else {//压缩编码
				resultStr = PayloadCodec.encodeToString(PayloadCodec.compress(resultStr.getBytes()));
			}
			httpRequestBean.setBody(String.valueOf(resultStr));
		} catch (Exception exception) {
			if (LogUtil.isDebug()) {
				LogUtil.e(exception.toString());
			}
		}
		return httpRequestBean;
	}

	/**
	 * Each call creates a fresh timestamp and a random UUID request_id, so every built request
	 * gets a new id. One catch covers all the puts, so an exception leaves out every field after
	 * the failing one.
	 */
	public static JSONObject getBaseRequestJSONObject() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("uniq_id", UniqueIdHelper.getInstance().getUniqueId());
			jsonObject.put("os_plant", "ANDROID");
			jsonObject.put("net_type", CommonParams.netType);
			jsonObject.put("language", CommonParams.language);
			jsonObject.put("device_brand", DeviceInfo2.getBrand());
			jsonObject.put("device_model", DeviceInfo2.getModel());
			jsonObject.put("timestamp", System.currentTimeMillis() + "");
			jsonObject.put("version", CommonParams.version);
			jsonObject.put("request_id", UUID.randomUUID() + "");
			jsonObject.put("area_code", CommonParams.areaCode);
			jsonObject.put("ma_area_code", CommonParams.maAreaCode);

			// installation_id, android_id and ma_lang are sent only when init info exists, and
			// android_id also needs a base-info object.
			if(JDMAImpl.sMaInitCommonInfo != null){
				jsonObject.put("installation_id", JDMAImpl.sMaInitCommonInfo.installationId);
				if(JDMAImpl.sMaInitCommonInfo.getJDMABaseInfo() != null){
					jsonObject.put("android_id", JDMAImpl.sMaInitCommonInfo.getJDMABaseInfo().getAndroidId());
				}
				jsonObject.put("ma_lang", JDMAImpl.sMaInitCommonInfo.getLang());
			}

			jsonObject.put("oaid", IdProvider.getOaid(CommonParams.oaidKey));//获取oaid
		} catch (Exception e) {
			if (LogUtil.isDebug()) {
				LogUtil.e(e.toString());
			}
		}

		return jsonObject;
	}


	/**
	 * Always returns a bean. If the outer JSON fails to parse, none of the three list setters runs
	 * and the bean keeps its own defaults. Null array entries are skipped, and items without a
	 * rows array get no row list set.
	 */
	public static BubbleListBean parseBubbleListBean(String jsonStr) {
		BubbleListBean data = new BubbleListBean();
		ArrayList<BubbleListItemBean> itemBeans = new ArrayList<>();

		try {
			JSONObject obj = new JSONObject(jsonStr);

			data.setIsAb(obj.optString(""));

			JSONArray allArr = obj.optJSONArray("data");
			if (allArr != null) {
				for (int i = 0; i < allArr.length(); i++) {
					JSONObject item = allArr.optJSONObject(i);
					if (item != null) {
						BubbleListItemBean bubbleListItemBean = new BubbleListItemBean();
						bubbleListItemBean.setID(item.optString(""));
						bubbleListItemBean.setName(item.optString("name"));
						bubbleListItemBean.setIsAB(item.optString(""));


						JSONArray rowsArr = item.optJSONArray("rows");
						if (rowsArr != null) {//判断row这个数组不为空，放入数据。
							ArrayList<BubbleListRowBean> rowBeans = new ArrayList<>();
							for (int j = 0; j < rowsArr.length(); j++) {
								// The row bean is created before the null check, but it is added
								// only when the entry is a JSON object.
								BubbleListRowBean rowBean = new BubbleListRowBean();
								JSONObject obj2 = rowsArr.optJSONObject(j);
								if (obj2 != null) {
									rowBean.setCurIndex(obj2.optString("cur_index"));
									rowBean.setCurIndexName(obj2.optString("cur_index_name"));
									rowBean.setUnit(obj2.optString("unit_name"));
									rowBean.setColor(obj2.optString("color"));
									rowBean.setValue(obj2.optString("value"));
									rowBean.setUptick(obj2.optString("uptick"));
									rowBean.setContrast(obj2.optString("contrast"));
									rowBeans.add(rowBean);
									if (LogUtil.isDebug()) {
									}
								}
							}

							bubbleListItemBean.setRowList(rowBeans);
						}

						itemBeans.add(bubbleListItemBean);
					}
				}
			}

			//引导气泡开关角标数据处理
			ArrayList<IndexBean> indexBeanList = new ArrayList<>();
			JSONArray indexArr = obj.optJSONArray("supportIndexList");
			if (indexArr != null) {
				for (int i = 0; i < indexArr.length(); i++) {
					JSONObject obj2 = indexArr.optJSONObject(i);
					if (obj2 != null) {
						IndexBean indexBean = new IndexBean();
						indexBean.setKey(obj2.optString("key"));
						indexBean.setName(obj2.optString("name"));
						indexBean.setSelect(obj2.optString("select"));

						JSONArray cornerKeys = obj2.optJSONArray("cornerKeys");
						// Only the first corner key is kept; an empty or missing array leaves the
						// corner unset.
						if (cornerKeys != null && cornerKeys.length() > 0) {
							indexBean.setCorner(cornerKeys.optString(0));
						}

						indexBean.setSupportEventRealTime(obj2.optString("supportEventRealTime"));
						indexBean.setSupportEventOffline(obj2.optString("supportEventOffline"));
						indexBean.setSupportSPMRealTime(obj2.optString("supportSPMRealTime"));
						indexBean.setSupportSPMOffline(obj2.optString("supportSPMOffline"));
						indexBeanList.add(indexBean);
					}
				}
			}

			//引导气泡开关角标颜色处理
			HashMap<String, CornerInfoBean> cornerInfoMap = new HashMap<>();
			JSONArray cornerInfoList = obj.optJSONArray("cornerInfoList");
			if (cornerInfoList != null) {
				for (int i = 0; i < cornerInfoList.length(); i++) {
					JSONObject obj2 = cornerInfoList.optJSONObject(i);
					if (obj2 != null) {
						CornerInfoBean cornerInfoBean = new CornerInfoBean();
						cornerInfoBean.setKey(obj2.optString("key"));
						cornerInfoBean.setName(obj2.optString("name"));
						cornerInfoBean.setTextColor(obj2.optString("textColor"));
						cornerInfoBean.setBgColor(obj2.optString("bgColor"));
						// Entries are keyed by their key field, so when two entries share a key
						// the later one replaces the earlier.
						cornerInfoMap.put(obj2.optString("key"), cornerInfoBean);
					}
				}
			}

			// All three results are stored only after every section has been parsed without an
			// exception.
			data.setItemBeanList(itemBeans);

			//引导气泡开关角标数据处理
			data.setIndexBeanList(indexBeanList);

			//引导气泡开关角标颜色处理
			data.setCornerInfoMap(cornerInfoMap);
		} catch (Exception e) {
			if (LogUtil.isDebug()) {
				LogUtil.e(e.toString());
			}
		}

		return data;
	}


	/**
	 * Uses the same index parsing as parseBubbleListBean, but returns just the list. It is empty
	 * when the JSON is malformed or has no supportIndexList array.
	 */
	public static List<IndexBean> parseSettingIndexBeanList(String jsonStr) {
		List<IndexBean> indexBeanList = new ArrayList<>();
		try {
			JSONObject obj = new JSONObject(jsonStr);

			//引导气泡开关角标数据处理
			JSONArray indexArr = obj.optJSONArray("supportIndexList");
			if (indexArr != null) {
				for (int i = 0; i < indexArr.length(); i++) {
					JSONObject obj2 = indexArr.optJSONObject(i);
					if (obj2 != null) {
						IndexBean indexBean = new IndexBean();
						indexBean.setKey(obj2.optString("key"));
						indexBean.setName(obj2.optString("name"));
						indexBean.setSelect(obj2.optString("select"));

						JSONArray cornerKeys = obj2.optJSONArray("cornerKeys");
						if (cornerKeys != null && cornerKeys.length() > 0) {
							indexBean.setCorner(cornerKeys.optString(0));
						}

						indexBean.setSupportEventRealTime(obj2.optString("supportEventRealTime"));
						indexBean.setSupportEventOffline(obj2.optString("supportEventOffline"));
						indexBean.setSupportSPMRealTime(obj2.optString("supportSPMRealTime"));
						indexBean.setSupportSPMOffline(obj2.optString("supportSPMOffline"));
						indexBeanList.add(indexBean);
					}
				}
			}
		} catch (Exception e) {
			if (LogUtil.isDebug()) {
				LogUtil.e(e.toString());
			}
		}

		return indexBeanList;
	}
}
