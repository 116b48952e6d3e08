/*
 * Turns a resource code into a small label bitmap. The code's JSON from remote config supplies the
 * text and the background and text colours, and draw renders the text on a rounded rectangle sized
 * to fit it. Synchronous callers get the bitmap or null directly, while getTextBitmapAsync does
 * the same work on one shared background thread and reports back on the main thread. Missing or
 * unparsable config and bad colour strings fall back to defaults instead of failing.
 */
package com.weltetia.common.unification.uniconfig;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Label icons by resource code. Each code's look comes from remote config ("unification" /
 * "iconConfig" / code) as JSON: text, bgColor, textColor. An icon is drawn as its text on a rounded
 * background; the elder (large text) mode draws it larger.
 */
public class UnIconConfigHelper {
    private static final float TEXT_PX = 30f;
    /**
     * Elder mode scales the text size, so 30px becomes 36px, and padding, width, height and corner
     * radius scale with it.
     */
    private static final float ELDER_SCALE = 1.2f;
    private static final int DEFAULT_BG = Color.parseColor("#FA2C19");
    /**
     * A single thread, so async requests run one at a time in the order they were submitted,
     * shared across the whole process.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so callbacks reach the UI thread whichever thread made the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The configured JSON of code, "" when there is none. */
    public static String getIconInfo(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // The empty fallback means an unconfigured code yields "", which config turns into null.
        return JDMobileConfig.getInstance().getConfig("unification", "iconConfig", code, "");
    }

    private static JSONObject config(String code) {
        try {
            String info = getIconInfo(code);
            // Malformed JSON is caught and treated as no config, so callers see only null.
            return TextUtils.isEmpty(info) ? null : new JSONObject(info);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBitmap(String code) {
        return getBitmap(code, false);
    }

    /** The icon of code with its configured text; null when code has no text configured. */
    public static Bitmap getBitmap(String code, boolean elder) {
        return getTextBitmap(code, null, elder);
    }

    public static Bitmap getTextBitmap(String code, String text) {
        return getTextBitmap(code, text, false);
    }

    /** The icon of code showing text (the configured text when text is empty); null without text. */
    public static Bitmap getTextBitmap(String code, String text, boolean elder) {
        JSONObject cfg = config(code);
        // Explicit text wins over configured text; a code with no config still draws an icon when
        // text is given, using the default colours.
        String label = !TextUtils.isEmpty(text) ? text : cfg != null ? cfg.optString("text", "") : "";
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        int bg = color(cfg, "bgColor", DEFAULT_BG);
        int fg = color(cfg, "textColor", Color.WHITE);
        return draw(label, bg, fg, elder ? TEXT_PX * ELDER_SCALE : TEXT_PX);
    }

    public static void getTextBitmapAsync(final String code, final String text, final boolean elder, final Callback callback) {
        if (callback == null) {
            // With no callback there is nothing to report to, so no work is queued.
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The config lookup and rendering happen on the executor thread; only the result
                // hand-off is posted to the main thread.
                final Bitmap bitmap = getTextBitmap(code, text, elder);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.success(bitmap);
                        } else {
                            callback.failure();
                        }
                    }
                });
            }
        });
    }

    private static int color(JSONObject cfg, String key, int def) {
        try {
            String value = cfg != null ? cfg.optString(key, "") : "";
            // Color.parseColor throws IllegalArgumentException on unknown strings such as "red1";
            // that case falls back to def, as an absent key does.
            return TextUtils.isEmpty(value) ? def : Color.parseColor(value);
        } catch (Exception e) {
            return def;
        }
    }

    private static Bitmap draw(String text, int bg, int fg, float textPx) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textPx);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float pad = textPx * 0.3f;
        // Width is the text width plus pad on each side; at 30px the pad is 9px, so text 60px wide
        // gives an icon 78px wide.
        int width = (int) Math.ceil(paint.measureText(text) + 2 * pad);
        // Height is the font's ascent-to-descent span plus one pad in total, not one per side.
        int height = (int) Math.ceil(fm.descent - fm.ascent + pad);
        // Each side is clamped to at least 1 because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(bg);
        // A quarter-height radius, e.g. 12px for an icon 48px high.
        float radius = height / 4f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        paint.setColor(fg);
        // The baseline puts the midpoint between ascent and descent at half height, which centres
        // the glyphs vertically; ascent is negative, so the baseline lands below the middle.
        canvas.drawText(text, pad, height / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }
}
