package com.jd.taronative.litho.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.airbnb.lottie.LottieImageAsset;
import com.jd.taronative.utils.TaroNativeUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A Lottie "label": an animation (pathType 0 url, 1 asset file, 2 inline JSON) whose image assets
 * are text. Type 0 draws the text that textObj gives for an asset id into a bitmap of
 * realTextWidth x realTextHeight px at realTextSize px; type 1 remaps texts and images by textMap
 * and imageMap.
 */
public class LabelLottieInfo {
    public int type;
    public String labelPath;
    public int pathType;
    public String textWidth;
    public String textHeight;
    public String textSize;
    public String fontFamily;
    public String fontWeight;
    public int useCache;
    public JSONObject textObj;
    public HashMap<String, String> textMap;
    public HashMap<String, String> imageMap;
    public int realTextWidth;
    public int realTextHeight;
    public int realTextSize;

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    /** A label needs a source, and a text label (type 0) its texts and a size. */
    public boolean isValid() {
        if (TextUtils.isEmpty(labelPath)) {
            return false;
        }
        if (type == 0) {
            return textObj != null && realTextWidth > 0 && realTextHeight > 0;
        }
        return true;
    }

    /** The cache key of the composition: same source and same texts give the same key. */
    public String getLabelKey() {
        return labelPath.hashCode() + "_" + (textObj != null ? textObj.toString().hashCode() : 0);
    }

    /** The bitmap of the text for asset's id, drawn once and kept until clearCache. */
    public synchronized Bitmap getBit(LottieImageAsset asset, Context context) {
        if (asset == null || textObj == null || realTextWidth <= 0 || realTextHeight <= 0) {
            return null;
        }
        Bitmap cached = bitmaps.get(asset.getId());
        if (cached != null) {
            return cached;
        }
        String text = textObj.optString(asset.getId(), "");
        Bitmap bitmap = Bitmap.createBitmap(realTextWidth, realTextHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(realTextSize > 0 ? realTextSize : realTextHeight);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(TaroNativeUtils.typeface(TaroNativeUtils.transFamilyAndWeight(fontFamily, fontWeight)));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = realTextHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        new Canvas(bitmap).drawText(text, realTextWidth / 2f, baseline, paint);
        bitmaps.put(asset.getId(), bitmap);
        return bitmap;
    }

    public synchronized void clearCache() {
        bitmaps.clear();
    }
}
