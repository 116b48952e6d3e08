/*
 * Handles taps on the common share panel. A tap that passes the checks records the channel, makes
 * a new MTA share id, sends a Share_ click event and hands the item to shareToChannel. Server data
 * is expected as ChannelParamInfo items and local data as ChannelItemNew, and both branches follow
 * the same rules. Closing the panel sends Share_Cancel and finishes.
 */
package share.listener;

import android.text.TextUtils;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ChannelParamInfo;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.jdshare.sdk.cell.CommonPanelView;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;
import com.weltetia.jdshare.sdk.utils.MtaTempUtil;
import com.weltetia.sdk.jdshare.utils.ToolUtil;

public final class SharePanelClickListener implements CommonPanelView.OnClickListener {
    public final ShareActivity activity;

    public SharePanelClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ShareInfoImpl infoImpl) {
        // When the activity is not clickable the tap is dropped before any field changes.
        if (!ShareActivity.isClickable(activity)) {
            return;
        }

        String url;
        // Normal channels report the channel-specific share URL with code 1_0 and the item. Key
        // shares report keyShareJson's url, or an empty string, with code 3_0, except WhatsApp,
        // Facebook and Instagram, which send no click event here.
        if (activity.shareData.isServerData && infoImpl instanceof ChannelParamInfo) { //服务端分享
            ChannelParamInfo info = (ChannelParamInfo) infoImpl;
            info.getChannel();
            activity.channelName = info.getChannel();
            activity.shareInfo.setMtaShareId(MtaTempUtil.generateShareId());
            if (!info.isKeyShare()) {
                url = activity.shareInfo.getUrl();
                activity.sendClickData("Share_", ShareUtil.getShareUrl(url, activity.channelName), "1_0", infoImpl);
            } else {
                if (!TextUtils.equals(activity.channelName, "WhatsApp") &&
                        !TextUtils.equals(activity.channelName, "Facebook") &&
                        !TextUtils.equals(activity.channelName, "Instagram")) {
                    url = activity.shareData.keyShareJson != null ? activity.shareData.keyShareJson.optString("url") : "";
                    activity.sendClickData("Share_", url, "3_0", null);
                }
            }
        } else if (!activity.shareData.isServerData && infoImpl instanceof ChannelItemNew) { //端分享
            // Local items take the same path, with the channel and key-share flag read straight
            // from ChannelItemNew.
            ChannelItemNew channelItem = (ChannelItemNew) infoImpl;
            activity.channelName = channelItem.channelName;
            activity.shareInfo.setMtaShareId(MtaTempUtil.generateShareId());
            if (!channelItem.isKeyShare) {
                url = activity.shareInfo.getUrl();
                activity.sendClickData("Share_", ShareUtil.getShareUrl(url, activity.channelName), "1_0", infoImpl);
            } else {
                if (!TextUtils.equals(activity.channelName, "WhatsApp") &&
                        !TextUtils.equals(activity.channelName, "Facebook") &&
                        !TextUtils.equals(activity.channelName, "Instagram")) {
                    url = activity.shareData.keyShareJson != null ? activity.shareData.keyShareJson.optString("url") : "";
                    activity.sendClickData("Share_", url, "3_0", null);
                }
            }
        }
        // Runs for every tap that passes the clickable check, even when the item type matches
        // neither branch and no channel, id or event was set.
        activity.shareToChannel(infoImpl);
    }

    @Override
    public final void onClose() {
        // The close event carries an empty URL and parameters built from shareInfo.
        ToolUtil.sendClickDataWithState("Share_Cancel", "", "1_0_1", ToolUtil.buildShareParamsJson(activity.shareInfo, ""), activity.shareData.hasBanner);
        activity.finish();
    }
}
