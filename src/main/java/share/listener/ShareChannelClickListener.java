/*
 * Handles a channel tap that leads to a QR-code share: records the channel on the activity, sends
 * a ShareQRCode_ click event with that channel's share URL, then starts the QR-code share.
 */
package share.listener;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ChannelParamInfo;
import com.weltetia.common.utils.ShareInfoUtils;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.jdshare.sdk.cell.ChannelAdapter;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;

public final class ShareChannelClickListener implements ChannelAdapter.OnItemClickListener {
    public final ShareActivity activity;

    public ShareChannelClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(ShareInfoImpl infoImpl) {
        // While the activity is not clickable the tap is dropped, so nothing is recorded or sent.
        if (!ShareActivity.isClickable(activity)) {
            return;
        }

        // Server data, or any item that is not a ChannelItemNew, is cast to ChannelParamInfo and
        // its common fields are copied into shareInfo; the cast fails if the item is neither type.
        if (activity.shareData.isServerData || !(infoImpl instanceof ChannelItemNew)) { //服务端分享
            ChannelParamInfo info = (ChannelParamInfo) infoImpl;
            activity.channelName = info.getChannel();
            ShareInfoUtils.tranCommonData(activity.shareInfo, info);
        } else { //端分享
            activity.channelName = ((ChannelItemNew) infoImpl).channelName;
        }
        activity.sendClickData("ShareQRCode_", ShareUtil
                .getShareUrl(activity.shareInfo.getUrl(), activity.channelName), "1_0", null);
        activity.shareQrCode();
    }
}
