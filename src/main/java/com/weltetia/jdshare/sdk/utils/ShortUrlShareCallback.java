package com.weltetia.jdshare.sdk.utils;

import android.text.TextUtils;

import com.weltetia.app.mall.basic.ShareActivity;

import rx.functions.Action2;

/**
 * Answer of the short-link lookup that ShareToUtil.makeShareContent starts: builds the share text
 * with the short link (or the long url when there is none) on the activity and hands it to the
 * callback.
 */
public final class ShortUrlShareCallback implements Action2<String, String> {

    public final ShareActivity activity;
    public final String wxcontent;
    public final ShareToUtil.ShareContentCB shareContentCB;

    public ShortUrlShareCallback(ShareActivity activity, String wxcontent, ShareToUtil.ShareContentCB shareContentCB) {
        this.activity = activity;
        this.wxcontent = wxcontent;
        this.shareContentCB = shareContentCB;
    }

    @Override
    public void call(String url, String shortUrl) {
        ShareToUtil.postShareContent(activity, wxcontent, shareContentCB, TextUtils.isEmpty(shortUrl) ? url : shortUrl, null);
    }
}
