package com.jd.taronative.api.interfaces.network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host app's network layer as the SDK sees it: template zip downloads and JSON requests.
 */
public interface INetWorkRequest {

    /** The current network type as the host names it (e.g. "wifi", "4g"). */
    String getNetworkType();

    void download(DownloadRequest request, DownloadCallBack callBack);

    void download(String url, String fileName, String path, DownloadCallBack callBack);

    void request(RequestParams params, ResponseCallBack callBack);

    /** A file to download into filePath/fileName. Timeouts in ms, -1 for the host's default. */
    class DownloadRequest {
        public final String url;
        public final String filePath;
        public final String fileName;
        public Map<String, String> queryParams;
        public boolean canRetry = true;
        /** "cdn", "soa" or "mix"; null for the host's choice. */
        public String strategy;
        public int source;
        public long cdnTimeout = -1L;
        public long soaTimeout = -1L;

        public DownloadRequest(String url, String filePath, String fileName) {
            this.url = url;
            this.filePath = filePath;
            this.fileName = fileName;
        }
    }

    /** A failed request: the error code, its message and the error body when the server sent one. */
    class ErrorResponse {
        public final int errorCode;
        public final String errorMsg;
        public JSONObject response;

        public ErrorResponse(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    interface DownloadCallBack {
        void onSuccess(File file, HashMap<String, String> extraInfo);

        void onError(ErrorResponse error, HashMap<String, String> extraInfo);

        default void onStart() {
        }

        default void onProgress(int current, int total) {
        }

        default void onPause() {
        }
    }

    interface ResponseCallBack {
        default void onStart() {
        }

        void onSuccess(JSONObject response);

        /** The response body when it is not JSON. */
        void onSuccessWithStr(String response);

        void onError(ErrorResponse error);
    }
}
