/*
 * Static helpers for a native rendering layer: they fetch an image loader from the global
 * controller, turn color, float and config-file strings into Android values, paint a linear
 * gradient onto a TextPaint, and convert between Java objects and TNValue bridge records. Every
 * color string passes through normalizeHexColor before Color.parseColor, and applyGradient uses
 * parseColorOrDefault for each gradient stop. toTNValue and toJavaValue share one set of numeric
 * type codes. JSON values travel as their string text, and callbacks travel as an int key that is
 * registered with the TNContext.
 */
package com.jd.taronative.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.api.TNValue;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.base.TNContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EncodedLoadCallback {
    /**
     * Returns null when no controller is installed; otherwise the controller's image loader
     * factory picks a loader for the url.
     */
    public static ITNImageLoader getImageLoader2(String url) {
        TaroNative.TNController controller = TaroNative.INSTANCE.getController();
        if (controller != null){
            return controller.getImageLoaderFactory().getImageLoader(url);
        }
        return null;
    }
    public static int parseColorOrDefault(TNContext tnSDKInstance, String color) {
        // A null or empty color gives 0, which is fully transparent, and nothing is reported.
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            color = normalizeHexColor(color);
            return Color.parseColor(color);
        } catch (Exception e) {
            String errorMsg = " parseColor error : " + e.getMessage();
            RenderExceptionReporter.sendRenderException(tnSDKInstance, 11, "parseData", "parseColorError", e);
            return 0;
        }
    }

    /**
     * Moves the last two hex digits of a 9-character "#" color expression in front of the first six.
     */
    public static String normalizeHexColor(String color) {
        // Example: "#11223344" becomes "#44112233", so the trailing pair becomes the alpha byte
        // that Color.parseColor reads first in #AARRGGBB form. Strings of any other length, such
        // as "#RRGGBB", and strings without "#" pass through unchanged.
        if (color != null && color.startsWith("#") && color.length() == 9) {
            String _1 = color.substring(1, 7);
            String _2 = color.substring(7, 9);
            color = "#" + _2 + _1;
        }
        return color;
    }


    /**
     * Unlike parseColorOrDefault, any parse exception here falls back silently to opaque black
     * (0xff000000) instead of transparent, and nothing is reported.
     */
    public static int parseTextColor(String colorStr){
        int color = 0;
        try {
            colorStr = normalizeHexColor(colorStr);
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            String errorMsg = " parseTextColor error : " + e.getMessage();
            color = 0xff000000;
        }
        return color;
    }

    /**
     * Sizes the buffer from File.length() and reads it in one call. Returns null if the file
     * cannot be opened or read, or if the byte count read differs from that size.
     */
    public static byte[] readFileBytes(String path, String fileName) {
        File file = new File(path + File.separator + fileName);
        int fileSize = (int) file.length();
        byte[] buf = new byte[fileSize];
        try (FileInputStream inputStream = new FileInputStream(file)){
            int offset = inputStream.read(buf);
            if (offset != fileSize) {
                return null;
            }
        } catch (IOException ignored) {
            return null;
        }
        return buf;
    }

    /**
     * Reads resPath/config.json as UTF-8 and parses it as one JSON object.
     */
    public static JSONObject readConfigJson(String resPath){
            File bundleFile = new File(resPath, "config.json");
            // A missing file, a directory or an unreadable file all give null.
            if (bundleFile.exists() && bundleFile.isFile() && bundleFile.canRead()) {
                StringBuilder jsonStr = new StringBuilder();
                try (FileInputStream inputStream = new FileInputStream(bundleFile)) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // readLine strips line terminators, so the lines are joined without
                            // breaks, which JSON tolerates between tokens.
                            jsonStr.append(line);
                        }
                    }
                } catch (IOException ignored) {
                    return null;
                }

                // An empty file and text that is not a valid JSON object both give null, and
                // neither is reported.
                if (jsonStr.length() == 0) {
                    return null;
                } else {
                    try {
                        return new JSONObject(jsonStr.toString());
                    } catch (JSONException ignored) {
                    }
                }
            }

            return null;

    }


    /**
     * bgGradientColors is read as [direction, [[color, position], ...]], and the gradient spans
     * the w by h box in local coordinates.
     */
    public static void applyGradient(int w, int h, boolean stretch, BaseViewStyles baseViewStyles, TextPaint paint, TNContext controller) {
        // A non-positive size or a missing paint returns early and leaves any existing shader on
        // the paint.
        if (w <= 0 || h <= 0 || paint == null) return;
        // For every other unusable input the shader is cleared, so a previous gradient is not
        // drawn again.
        if (!stretch || baseViewStyles == null || baseViewStyles.bgGradientColors == null || baseViewStyles.bgGradientColors.length() <= 1) {
            paint.setShader(null);
            return;
        }
        JSONArray array = baseViewStyles.bgGradientColors.optJSONArray(1);
        if (array == null || array.length() < 2) {
            paint.setShader(null);
            return;
        }
        // colors and positions are parallel arrays of the same length, matching what
        // LinearGradient expects.
        int[] colors = new int[array.length()];
        float[] positions = new float[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONArray jsonArray = array.optJSONArray(i);

            colors[i] = parseColorOrDefault(controller, jsonArray.optString(0));
            positions[i] = (float) jsonArray.optDouble(1);
        }
        float[] coords = new float[4];
        // Direction names give start_end corners. For example, "lt_rb" with w=100 and h=50 runs
        // from (0,0) to (100,50), and "b_t" runs from (0,50) to (0,0).
        switch (baseViewStyles.bgGradientColors.optString(0)) {
            case "lt_rb":
                coords[0] = 0;
                coords[1] = 0;
                coords[2] = w;
                coords[3] = h;
                break;
            case "rt_lb":
                coords[0] = w;
                coords[1] = 0;
                coords[2] = 0;
                coords[3] = h;
                break;
            case "lb_rt":
                coords[0] = 0;
                coords[1] = h;
                coords[2] = w;
                coords[3] = 0;
                break;
            case "rb_lt":
                coords[0] = w;
                coords[1] = h;
                coords[2] = 0;
                coords[3] = 0;
                break;
            case "t_b":
                coords[0] = 0;
                coords[1] = 0;
                coords[2] = 0;
                coords[3] = h;
                break;
            case "r_l":
                coords[0] = w;
                coords[1] = 0;
                coords[2] = 0;
                coords[3] = 0;
                break;
            case "b_t":
                coords[0] = 0;
                coords[1] = h;
                coords[2] = 0;
                coords[3] = 0;
                break;
            case "l_r":
            // "l_r" and any unknown direction string both give a horizontal gradient from left to
            // right.
            default:
                coords[0] = 0;
                coords[1] = 0;
                coords[2] = w;
                coords[3] = 0;
                break;
        }
        // CLAMP repeats the first and last colors beyond the ends of the gradient line.
        LinearGradient linearGradient = new LinearGradient(coords[0], coords[1], coords[2], coords[3], colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    /**
     * Any parse exception, including the one for a null attr, returns defaultValue. It also
     * reports an error whose message names the input and the caller label fromMtd.
     */
    public static float parseFloatAttr(TNContext sdk, String attr, float defaultValue, String fromMtd) {
        float result = defaultValue;
        try {
            result = Float.parseFloat(attr);
        } catch (Exception e) {
            String errorMsg = "str2Float exception, input String:" + attr + ", from:" + fromMtd;
            RenderExceptionReporter.sendRenderException(sdk, 11, "parseData", "attributeParserError", errorMsg, e);
        }
        return result;
    }

    // type codes: 1 boolean, 2 int, 3 double, 4 string, 5 JSONObject, 6 JSONArray, 7 callback, 8 long
    public static Object toJavaValue(TNContext sdk, TNValue raw) {
        if (raw == null) {
            return null;
        }

        String json;
        // Each case returns the stored field that matches raw.type, so every field other than that
        // one is ignored.
        switch (raw.type) {
            case 1:
                return raw.booleanValue;
            case 4:
                return raw.stringValue;
            case 7:
                // A callback record is resolved through the context, which ties it to this sdk
                // instance.
                return raw.asCallback(sdk);

            case 8:
                 return raw.longValue;

            case 2:
                return raw.intValue;
            case 3:
                return raw.numberValue;
            case 6:
                json = raw.stringValue;
                // An empty JSON text gives null without a report. Malformed text is reported and
                // also gives null.
                if(TextUtils.isEmpty(json)){
                    return null;
                }else{
                    try {
                        json = raw.stringValue;
                        return new JSONArray(json);
                    } catch (JSONException e) {
                        String errorMsg = "";
                        errorMsg = errorMsg + e.getMessage();
                        RenderExceptionReporter.sendRenderException(sdk, 11, "parseData", "tnJsonError", e);
                        return null;
                    }
                }
            case 5:
                json = raw.stringValue;
                if(TextUtils.isEmpty(json)){
                    return null;
                }else{
                    try {
                        json = raw.stringValue;
                        return new JSONObject(json);
                    } catch (JSONException e) {
                        String errorMsg = "";
                        errorMsg = errorMsg + e.getMessage();
                        RenderExceptionReporter.sendRenderException(sdk, 11, "parseData", "tnJsonError", e);
                        return null;
                    }
                }

            // Code 0 and any unknown code both map to null.
            case 0:
            default:
                return null;
        }
    }

    /**
     * A null or empty input gives an empty array, whereas toTNValues gives null in that case.
     */
    public static Object[] toJavaValues(TNContext controller, TNValue... values) {
        if (values == null || values.length == 0) {
            return new Object[0];
        }
        Object[] javaArr = new Object[values.length];
        int index = 0;
        for (TNValue item : values) {
            // Results keep the input order, and null items stay null.
            javaArr[index] = toJavaValue(controller, item);
            index++;
        }

        return javaArr;
    }

    /**
     * The order of the instanceof checks matters. Integer and Long are tested before the generic
     * Number branch, so they keep codes 2 and 8. Other numbers, such as Float or Short, widen to a
     * double with code 3.
     */
    public static TNValue toTNValue(Object value, TNContext sdk) {
        TNValue raw = new TNValue();
        if (value == null) {
            raw.type = 0;
        } else if (value instanceof Boolean) {
            raw.type = 1;
            raw.booleanValue = ((Boolean) value).booleanValue();
        } else if(value instanceof Integer){
            raw.type = 2;
            raw.intValue = ((Integer) value).intValue();
        }else if(value instanceof Long){
            raw.type = 8;
            raw.longValue = ((Long) value).longValue();
        }else if (value instanceof Double) {
            raw.type = 3;
            raw.numberValue = ((Double) value).doubleValue();
        } else if (value instanceof Number) {
            raw.type = 3;
            raw.numberValue = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            raw.type = 4;
            raw.stringValue = (String) value;
        } else if (value instanceof CharSequence) {
            raw.type = 4;
            raw.stringValue = value.toString();
        } else if (value instanceof JSONArray) {
            raw.type = 6;
            raw.stringValue = value.toString();
        } else if (value instanceof JSONObject) {
            raw.type = 5;
            raw.stringValue = value.toString();
        } else if (value instanceof IBridgeProcessor.IBridgeCallback) {
            // Without a context the callback cannot be registered, so it is sent as a null (code
            // 0).
            if (sdk == null) {
                raw.type = 0;
            } else {
                raw.type = 7;
                // The key returned by setNativeCallback is stored in intValue, so the other side
                // receives that number in place of the callback object.
                int key = sdk.setNativeCallback((IBridgeProcessor.IBridgeCallback) value);
                raw.intValue = key;
            }
        } else {
            // Any other type is sent as null, code 0.
            raw.type = 0;
        }
        return raw;
    }

    /**
     * A null or empty input gives null rather than an empty array. Otherwise each item is
     * converted in order with the same context.
     */
    public static TNValue[] toTNValues(TNContext controller, Object... datas) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        int index = 0;
        TNValue[] rawArr = new TNValue[datas.length];
        for (Object item : datas) {
            rawArr[index] = toTNValue(item, controller);
            index++;
        }

        return rawArr;
    }
}
