package com.weltetia.web.sdk.adapter;

import android.content.Context;

import com.weltetia.web.sdk.external.interfaces.IDongCoreDownloadListener;

import java.util.HashMap;

/**
 * An app-side downloader for the web core ("dong_custom_downloader_adapter"); without one the
 * system DownloadManager is used.
 */
public abstract class DongDownLoadAdapter implements IDongAdapter {

    public abstract void startDownLoadDongCore(Context context, HashMap<String, Object> params, IDongCoreDownloadListener listener);

    public abstract void stopDownLoadDongCore(Context context, HashMap<String, Object> params);
}
