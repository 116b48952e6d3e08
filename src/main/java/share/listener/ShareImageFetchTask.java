package share.listener;

import android.text.TextUtils;
import android.view.View;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdshare.sdk.cell.EncodedLoadCallback;
import com.weltetia.jdshare.sdk.cell.BitmapLoadCallback;

public final class ShareImageFetchTask implements Runnable {
    public final ShareUrlCallback owner;
    public final String url;

    public ShareImageFetchTask(ShareUrlCallback owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        // The owner's ShareActivity: held itself (mode 0) or through setActivity (mode 1).
        ShareActivity activity = (ShareActivity) (owner.mode == 0 ? owner.target : owner.getActivity());
        // Without the activity or a load callback there is no view to fill, so nothing is fetched.
        if (activity == null || activity.bitmapLoadCallback == null) {
            return;
        }

        String direct = activity.shareData.shareInfo.getShareMainParams().getDirect();
        int imageMaxWidth = activity.dpToPx(260);
        // The limits are given in dp and converted to pixels: 260 dp wide, 260 dp high.
        int imageMaxHeight = activity.dpToPx(260);

        BitmapLoadCallback bitmapLoadCallback = activity.bitmapLoadCallback;
        ShareInfo shareInfo = activity.shareData.shareInfo;

        if (bitmapLoadCallback.targetView != null) {
            // Both the direct image address and the reported URL are required. Otherwise the
            // target view is hidden.
            if (!TextUtils.isEmpty(direct) && !TextUtils.isEmpty(url)) {
                HttpSetting setting = new HttpSetting();
                setting.setUrl(direct);
                setting.setConnectTimeout(5000);
                // One attempt with a 5000 ms connect timeout. Failures are not retried here.
                setting.setAttempts(1);
                setting.setCacheMode(0);
                setting.setType(5000);
                setting.setListener(new EncodedLoadCallback(bitmapLoadCallback, imageMaxHeight, url, imageMaxWidth));
                setting.setNeedShareImage(false);
                // Returns right after queueing, so the view stays visible while the load runs.
                HttpGroupUtils.getHttpGroupaAsynPool(5000).add(setting);
                return;
            }

            bitmapLoadCallback.targetView.setVisibility(View.GONE);
        }
    }
}
