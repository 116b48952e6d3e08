package com.weltetia.common.recommend.forlist;

import android.content.Context;

import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.json.JSONObject;

/**
 * How long a recommend list took to show: page shown, first request out, answer in; reported once
 * when the first rows have rendered on screen, unless a scroll came first (needUpload cleared).
 */
public class RecommendRenderTimeMta {
    public long pageResumeTime;
    public long startRequestTime;
    public long endRequestTime;
    public boolean needUpload = true;

    public void sendExpoJsonData(Context context, int fromType, String sourceExt, boolean isCache) {
        if (!needUpload || context == null || startRequestTime == 0 || endRequestTime == 0) {
            return;
        }
        needUpload = false;
        try {
            long renderEndTime = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("rec_pos", RecommendMtaUtils.getRec_Pos(fromType, sourceExt, isCache));
            json.put("requestTime", endRequestTime - startRequestTime);
            json.put("renderTime", renderEndTime - endRequestTime);
            if (pageResumeTime > 0) {
                json.put("totalTime", renderEndTime - pageResumeTime);
            }
            JDMtaUtils.sendExposureDataWithExt(context, "Recommend_RenderTime", "", RecommendMtaUtils.getPageId(fromType), "", "", json.toString(), null);
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }
}
