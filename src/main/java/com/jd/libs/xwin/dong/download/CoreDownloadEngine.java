/*
 * A pluggable downloader for the core package: started and stopped with the same kind of params
 * map, it reports start, progress, pause and outcome through Callback, whose success value is a
 * String.
 */
package com.jd.libs.xwin.dong.download;

import android.content.Context;

import java.util.Map;

/**
 * Downloads the web core package. Params: dongSpace, url, fileName, cmsVersion.
 */
public interface CoreDownloadEngine {

    void startDownload(Context context, Map<String, Object> params, Callback<String> callback);

    void stopDownload(Context context, Map<String, Object> params);

    interface Callback<T> {
        void onStart();

        void onProgress(int rate);

        void onSuccess(T t);

        void onFail(int code, String msg);

        void onPause();
    }
}
