/*
 * Exposes a WebView JavaScript bridge under the name in JS_INTERFACE_NAME. When the page calls
 * nativeSampleFinish with a JSON string, the token and source fields are passed to RiskReporter
 * with report type "1", and then the optional SampleCallback is notified. If the JSON cannot be
 * parsed, neither the report nor the callback runs.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.sample;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.weltetia.app.mall.bundle.jdrhsdk.callback.SampleCallback;

import risk.RiskReporter;

import org.json.JSONObject;

public class JDRHSampleBridge {
    private static final String TAG = "DortaNor.JDRHSampleBridge";

    /**
     * js别名
     */
    public static final String JS_INTERFACE_NAME = "Android";

    private Context ctx;
    private SampleCallback sampleCallBack;

    /**
     * The callback may be null; nativeSampleFinish checks for that before using it.
     */
    public JDRHSampleBridge(Context ctx, SampleCallback sampleCallback) {
        this.ctx = ctx;
        this.sampleCallBack = sampleCallback;
    }

    /**
     * 采样完成
     *
     * @param result JSON，包含 token 和 source 字段
     */
    @JavascriptInterface
    public void nativeSampleFinish(String result) {
        try {
            JSONObject reportJSON = new JSONObject(result);
            // optString yields an empty string for a missing key, so a report is still sent
            // without token or source.
            String token = reportJSON.optString("token");
            String source = reportJSON.optString("source");

            // 上报数据
            RiskReporter.getInstance().sendReport("1", token, source);
            // 采样完成回调
            if (sampleCallBack != null) {
                sampleCallBack.onSampleFinish();
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }
}
