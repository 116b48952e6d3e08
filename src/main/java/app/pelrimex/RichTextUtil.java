/*
 * Measures rich text for the bridge. handleRichTextRequest seeds a zero result and calls
 * renderRichText, either inline or, when an async callback is given, posted to
 * ThreadManager.light(). renderRichText sizes a TextView, parses the riches JSON array through
 * RichTextUtils and, when images are present, waits for every image update and the end of parsing.
 * measureRichText then writes the size in dp and the line count into that same result and calls
 * the callback.
 */
package app.pelrimex;

import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.ITNRichTextCallback;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.RichTextUtils;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;
import com.weltetia.sdk.threadpool.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RichTextUtil {

    /**
     * 渲染richText节点
     */
    public static void renderRichText(TNContext tnContext, JSONObject jsStringInfo, JSONObject jsData, IBridgeProcessor.IBridgeCallback responseCallback) {
        // Without a controller or request info, the callback still receives the zero result, so
        // the caller gets an answer.
        if (TaroNative.INSTANCE.getController() == null || jsStringInfo == null) {
            if (responseCallback != null) {
                responseCallback.call(jsData);
            }
            return;
        }
        try {
            Pair<Float, Boolean> maxWidthPair = TaroNativeUtils.getSize(tnContext, jsStringInfo.opt("max-width"), "richText max-width");
            // A true second value from getSize becomes -1. Only limits whose int part is above 0
            // are applied, so -1 leaves that side unbounded and 0.5 is ignored, while 120 becomes
            // dp2px(120) pixels.
            float maxWidth = maxWidthPair.second ? -1 : maxWidthPair.first;
            Pair<Float, Boolean> maxHeightPair = TaroNativeUtils.getSize(tnContext, jsStringInfo.opt("max-height"), "richText max-height");
            float maxHeight = maxHeightPair.second ? -1 : maxHeightPair.first;

            TextView tv = null;
            try {
                tv = new TextView(TaroNative.INSTANCE.getController().getContext());
            } catch (Throwable throwable) {
                // The TNContext context is used only when building the TextView from the
                // controller's context throws.
                if (tnContext != null && tnContext.getContext() != null) {
                    tv = new TextView(tnContext.getContext());
                }
            }
            if (tv == null) {
                return;
            }
            if (((int) maxWidth) > 0) {
                tv.setMaxWidth((int) TaroNativeUtils.dp2px(maxWidth));
            }
            if (((int) maxHeight) > 0) {
                tv.setMaxHeight((int) TaroNativeUtils.dp2px(maxHeight));
            }

            String riches = jsStringInfo.optString("riches", "");

            // A missing riches value gives "", which JSONArray rejects with JSONException, so the
            // catch below answers with the zero result.
            JSONArray riches2Array = new JSONArray(riches);
            TextView finalTv = tv;
            int imgNum = 0;
            // Only direct children of each top-level object with type "img", in any case, are
            // counted: [{children:[{type:"img"},{type:"text"}]},{children:[{type:"IMG"}]}] gives
            // 2.
            if (riches2Array.length() > 0) {
                for (int i = 0; i < riches2Array.length(); i++) {
                    JSONObject optJSONObject = riches2Array.optJSONObject(i);
                    if (optJSONObject != null) {
                        JSONArray children = optJSONObject.optJSONArray("children");
                        if (children != null && children.length() >= 1) {
                            for (int k = 0; k < children.length(); k++) {
                                JSONObject jsonObject = children.optJSONObject(k);
                                if (jsonObject != null && "img".equalsIgnoreCase(jsonObject.optString("type", ""))) {
                                    imgNum++;
                                }
                            }
                        }
                    }
                }
            }
            if (imgNum > 0) {
                // 如果有图片类型，则需等所有图片更新完成且解析结束后再测算界面
                int total = imgNum;
                // One-element arrays give the anonymous callback mutable state, since captured
                // locals must be effectively final.
                int[] counter = new int[]{0};
                boolean[] parseFinished = new boolean[]{false};
                RichTextUtils.parseRichText(tnContext, riches2Array, new ITNRichTextCallback() {
                    @Override
                    public void updateSSB(SpannableStringBuilder ssb) {
                        new StringBuilder("更新后的ssb:  ").append((Object) ssb);
                        counter[0]++;
                        // Measurement runs once, from whichever comes second when they arrive one
                        // after another: the last image update or parseFinished. If the updates
                        // never reach total, neither measurement nor callback happens.
                        if (counter[0] == total) {
                            if (parseFinished[0]) {
                                measureRichText(finalTv, ssb, jsData, responseCallback);
                            }
                        }
                    }

                    @Override
                    public void parseFinished(boolean parseImgFinished, SpannableStringBuilder ssb) {
                        parseFinished[0] = true;
                        if (counter[0] == total) {
                            measureRichText(finalTv, ssb, jsData, responseCallback);
                        }
                    }
                });
            } else {// 如果没有图片类型，则直接测算界面
                // Without images, the parse is called with a null callback and its returned
                // builder is measured straight away, so a synchronous request returns filled
                // values.
                SpannableStringBuilder ssb = RichTextUtils.parseRichText(tnContext, new JSONArray(riches), null);
                measureRichText(finalTv, ssb, jsData, responseCallback);
            }
        } catch (Exception e) {
            // Any parsing or sizing failure still answers the callback with whatever jsData holds.
            if (responseCallback != null) {
                responseCallback.call(jsData);
            }
        }
    }

    /**
     * Returns the same jsData instance that renderRichText fills. When the work is posted, the
     * caller gets zeros at once and the callback later receives that object filled. Inline, the
     * object holds measured values only if measureRichText ran before renderRichText returned.
     */
    @NonNull
    public static JSONObject handleRichTextRequest(TNContext tnContext, Object[] args, boolean isSync) {
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("width", 0);
            jsData.put("height", 0);
            jsData.put("lineCount", 0);
        } catch (Exception ignored) {
        }
        JSONObject jsStringInfo = null;
        try {
            if (SizeMeasurer.hasArgs(args)) {
                jsStringInfo = args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
                IBridgeProcessor.IBridgeCallback callback = null;
                // A callback is taken only for asynchronous requests; otherwise rendering runs
                // inline with no callback.
                if (!isSync && args.length > 1 && args[1] instanceof IBridgeProcessor.IBridgeCallback) {
                    callback = (IBridgeProcessor.IBridgeCallback) args[1];
                }
                if (callback == null) {
                    renderRichText(tnContext, jsStringInfo, jsData, null);
                } else {
                    JSONObject info = jsStringInfo;
                    IBridgeProcessor.IBridgeCallback finalCallback = callback;
                    ThreadManager.light().post(() -> renderRichText(tnContext, info, jsData, finalCallback));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // args[0] is read again only to include the request in the render exception report.
            if (SizeMeasurer.hasArgs(args)) {
                jsStringInfo = args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
            }
            RenderExceptionReporter.sendRenderException(tnContext, 812, "load",
                    "handImageSpan", "RichTextUtil::" + jsStringInfo, e);
        }
        return jsData;
    }

    public static void measureRichText(TextView finalTv, SpannableStringBuilder ssb,
                                       JSONObject jsData, IBridgeProcessor.IBridgeCallback callback) {
        finalTv.setText(ssb);
        // 0 is an UNSPECIFIED MeasureSpec for both axes, so the view takes its content size,
        // capped by any max width and height set earlier.
        finalTv.measure(0, 0);
        try {
            jsData.put("width", TaroNativeUtils.px2dip(finalTv.getMeasuredWidth()));
            jsData.put("height", TaroNativeUtils.px2dip(finalTv.getMeasuredHeight()));
            jsData.put("lineCount", finalTv.getLineCount());
            jsData.toString();
        } catch (Exception ignored) {
        }
        // The callback is called even if writing into jsData failed.
        if (callback != null) {
            callback.call(jsData);
        }
    }
}
