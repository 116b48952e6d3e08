/*
 * When the app returns to the foreground, refetches XView2 configuration data. This happens only
 * if privacy is accepted, XView2Manager.mIsXViewEnable is set, and enough time has passed since
 * the last request; otherwise it logs a cancellation. Going to the background does nothing.
 */
package com.weltetia.common.XView2;

import android.os.SystemClock;

import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.jdsdk.JdSdk;

public final class BackForegroundXViewListener implements BackForegroundWatcher.BackForegroundListener {
    @Override
    public void onForeToBackground() {
    }

    @Override
    public void onBackToForeground() {
        /* xview2.0前台刷新*/
        if (!JDPrivacyHelper.isAcceptPrivacy(JdSdk.getInstance().getApplicationContext())) {
            return;
        }
        if (XView2Manager.mIsXViewEnable) {
            // elapsedRealtime is the same clock XViewConfigCallback uses to stamp requestLastTime
            // on success.
            if (XView2Manager.getInstance().isOutInRepeatReqMinSecs(SystemClock.elapsedRealtime())) {
                XView2Manager.getInstance().requestXViewData();
            } else {
                BabelXViewLog.e("XView", "XView " + "距离上次请求结果时间过短，请求取消。 ");
            }
        }
        /* xview2.0前台刷新*/
    }
}
