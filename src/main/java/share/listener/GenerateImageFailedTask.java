/*
 * Runnable that shows a short toast with the image-generation-failed string, then finishes the
 * held ShareActivity and so ends the share screen.
 */
package share.listener;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.jdshare.R;
import com.weltetia.sdk.jdtoast.ToastUtils;

public final class GenerateImageFailedTask implements Runnable {
    public final ShareActivity activity;

    public GenerateImageFailedTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ToastUtils.shortToast(activity, R.string.jdsharesdk_JDShareGeneratingImageFailed);
        activity.finish();
    }
}
