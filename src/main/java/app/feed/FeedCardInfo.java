/*
 * Holds one feed card's state and writes tracking fields into its card JSON. fillCardJson stamps
 * position, page source, request id, floor data and a timestamp, then maps the card's system code
 * to a numeric tnId through the shared TnIdRegistry tables. attachRequestId can later rewrite the
 * request id in any JSON already built.
 */
package app.feed;

import android.text.TextUtils;

import com.jd.silk.api.TNDataWrapper;
import com.weltetia.common.feedContainer.JDFeedPageParam;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendTestFeatures;
import com.weltetia.common.recommend.entity.TnFloorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedCardInfo {
	public int feedsPos = 9999;
	public String pageTag;
	public int tnId;
	public int pageSource;
	public TNDataWrapper tnData;
	public TnFloorInfo floorInfo;

	public JSONObject cardJson;
	public JSONObject secondaryJson;
	public JSONObject tertiaryJson;
	public String requestId;
	/** The TN system code the card renders under; empty means the recommend default. */
	public String systemCode;

	public void fillCardJson(JDFeedPageParam jdFeedPageParam) {
		try {
			if (!TextUtils.isEmpty(null)) {
				buildExtraJson(jdFeedPageParam);
				secondaryJson = null;
			}
			if (!TextUtils.isEmpty(null)) {
				buildExtraJson(jdFeedPageParam);
				tertiaryJson = null;
			}
			// Requires cardJson to be set; if it is null, the exception is reported and stamping
			// stops, but tnId is still assigned below.
			cardJson.put("cardUUID", hashCode());
			cardJson.put("feedspos", feedsPos);
			cardJson.put("pageSource", pageSource);
			cardJson.put("request_id", requestId);
			if (floorInfo != null && floorInfo.oriJsonObject != null) {
				cardJson.put("tnInfo", floorInfo.oriJsonObject);
			}
			// Seconds since the epoch, not milliseconds.
			cardJson.put("newDateTime", System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			RecommendClientMonitoring.catchExceptionReport(e);
		}
		if (floorInfo != null) {
			// The key is "TN#" plus the code, so a null systemCode yields "TN#null".
			String tnKey = "TN#" + systemCode;
			if (TnIdRegistry.tnIdByName.get(tnKey) == null) {
				// An unseen key takes the next id: the first code gets 20000 and the next new one
				// 20001, while a repeated code reuses its id.
				TnIdRegistry.tnIdByName.put(tnKey, TnIdRegistry.nextTnId);
				TnIdRegistry.nameByTnId.put(TnIdRegistry.nextTnId, tnKey);
				TnIdRegistry.nextTnId++;
			}
			tnId = TnIdRegistry.tnIdByName.get(tnKey);
		}

	}

	public JSONObject buildExtraJson(JDFeedPageParam jdFeedPageParam) {
		String tnKey = null;
		if (TextUtils.isEmpty(tnKey)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("feedspos", String.valueOf(feedsPos));
			return json;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 将 requestId 准确打上
	 */
	public void attachRequestId(String requestId, JDFeedPageParam jdFeedPageParam) {
		// The field is updated even when the switch is off, so a later fillCardJson writes the new
		// id.
		this.requestId = requestId;
		try {
			if (RecommendTestFeatures.RecommendFeatureSwitchRead("V552JdFeeRecommendMta") && jdFeedPageParam != null && "recommend".equals(jdFeedPageParam.pageModule)) {
				if (cardJson != null) {
					cardJson.put("request_id", requestId);
				}
				if (secondaryJson != null) {
					secondaryJson.put("request_id", requestId);
				}
				if (tertiaryJson != null) {
					tertiaryJson.put("request_id", requestId);
				}
			}
		} catch (Exception e) {
			RecommendClientMonitoring.catchExceptionReport(e);
		}
	}
}
