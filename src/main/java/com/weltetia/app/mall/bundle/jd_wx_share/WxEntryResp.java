package com.weltetia.app.mall.bundle.jd_wx_share;

import com.weltetia.app.mall.basic.ShareActivity;

import java.lang.ref.WeakReference;

/** The share screen that WeChat's share response goes back to: one at a time, held weakly. */
public final class WxEntryResp {
    private static WeakReference<ShareActivity> shareActivity;

    private WxEntryResp() {
    }

    public static synchronized void bindShareActivity(ShareActivity activity) {
        shareActivity = new WeakReference<>(activity);
    }

    public static synchronized void unbindShareActivity() {
        shareActivity = null;
    }
}
