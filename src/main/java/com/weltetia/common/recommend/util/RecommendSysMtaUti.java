/*
 * Builds a small JSON of a bound card row and sends it as the Recommend_CardRender system report
 * under the page id for fromType. A missing context or item sends nothing, and failures are
 * reported to client monitoring instead of thrown.
 */
package com.weltetia.common.recommend.util;

import android.content.Context;

import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.json.JSONObject;

/** System (non-user) reports of the recommend feed. */
public class RecommendSysMtaUti {
    /** A card row was bound: its type, template floor and position. */
    public static void sendCardRenderSysMta(Context context, RecommendItem item, int fromType) {
        if (context == null || item == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", item.type);
            json.put("tnFloorId", item.tnFloorId);
            json.put("feedspos", item.feedsAllIndex);
            // Only the page id and the JSON body are filled; the report's other fields are empty
            // or null.
            JDMtaUtils.sendSysData(context, "Recommend_CardRender", "", "", RecommendMtaUtils.getPageId(fromType), "",
                    json.toString(), "", "", "", null, null);
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }
}
