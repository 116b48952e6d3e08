/*
 * Connects the SDK's core-download hooks to DongDownloadManager: a start passes the params on with
 * the SDK listener wrapped in a DownloadCallback, and a stop passes its params on unchanged.
 */
package com.jd.libs.xwin.dong;

import android.content.Context;

import androidx.annotation.Keep;

import com.jd.libs.xwin.dong.download.DongDownloadManager;
import com.weltetia.web.sdk.adapter.DongDownLoadAdapter;
import com.weltetia.web.sdk.external.interfaces.IDongCoreDownloadListener;

import java.util.HashMap;

/**
 * Downloads the web core through DongDownloadManager's engine and tells the SDK's listener.
 */
@Keep
public class DongCoreDownloadImpl extends DongDownLoadAdapter {
    public final String tag = DongManager.TAG;

    @Override
    public void startDownLoadDongCore(Context context, HashMap<String, Object> params, IDongCoreDownloadListener listener) {
        // The callback is given this adapter as well as the SDK's listener.
        DongDownloadManager.INSTANCE.startDownload(context, params, new DownloadCallback(listener, this));
    }

    @Override
    public void stopDownLoadDongCore(Context context, HashMap<String, Object> params) {
        DongDownloadManager.INSTANCE.stopDownload(context, params);
    }
}
