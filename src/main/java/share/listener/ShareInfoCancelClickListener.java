/*
 * Cancel click handler: when shareInfo exists, it gives shareInfo a fresh MTA share id, writes
 * that id and the share URL into the source JSON, and sends a cancel event named by the panel
 * style; the activity is finished either way.
 */
package share.listener;

import android.text.TextUtils;
import android.view.View;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.jdshare.sdk.utils.MtaTempUtil;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import com.weltetia.tracker.EventCollector;

public final class ShareInfoCancelClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareInfoCancelClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        //修改MTA需要的字段
        if (activity.shareInfo != null) {
            activity.shareInfo.setMtaShareId(MtaTempUtil.generateShareId());
            String url = activity.shareInfo.getUrl();
            JDJSONObject js = activity.shareInfo.getShareSourceJs();
            js.put("shareid", activity.shareInfo.getMtaShareId());
            js.put("url", url);
            // Gift panels send SharePrize_PopCancel and common or thu panels send Share_Cancel;
            // any other style, null included, sends no event.
            if (TextUtils.equals(activity.panelStyle, "panel_gift_style")) {
                ToolUtil.sendClickDataWithState("SharePrize_PopCancel", url, "1_0_1", js.toJSONString(), activity.shareData.hasBanner);
            } else if (TextUtils.equals(activity.panelStyle, "panel_common_style")
                    || TextUtils.equals(activity.panelStyle, "panel_thu_style")) {
                ToolUtil.sendClickDataWithState("Share_Cancel", url, "1_0_1", js.toJSONString(), activity.shareData.hasBanner);
            }
        }
        // Finishing sits outside the null check, so a missing shareInfo still closes the screen.
        activity.finish();
    }
}
