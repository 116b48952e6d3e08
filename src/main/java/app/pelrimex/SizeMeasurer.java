/*
 * Measures images and text for bridge calls and returns JSON with width and height in dp, plus
 * lineCount for text. measureImage and measureText read the argument array and first put zeros
 * into the result. With a callback and sync false, they post an ImageSizeTask or MeasureTextTask
 * to ThreadManager.light() and return without waiting; the task later fills and delivers that same
 * object. Otherwise they fill the object inline through fillImageSize or layoutText. Small static
 * helpers delete files, open preferences and check argument arrays.
 */
package app.pelrimex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.silk.view.image.ImageSizeCache;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.File;

import org.json.JSONObject;

import textmeasure.MeasureInfo;

public class SizeMeasurer {

  @NonNull
  public static JSONObject measureImage(final Object[] args, boolean sync) {
    final JSONObject object = new JSONObject();
    IBridgeCallback callback = null;
    try {
      object.put("width", 0);
      object.put("height", 0);
    } catch (Exception e) {
      // ignore
    }
    if (hasArgs(args)) {
      JSONObject temp = null;
      Object arg1 = args[0];
      if (arg1 instanceof JSONObject) {
        temp = (JSONObject) arg1;
      }
      if (!sync && args.length > 1) {
        Object arg2 = args[1];
        if (arg2 instanceof IBridgeCallback) {
          callback = (IBridgeCallback) arg2;
        }
      }

      if (temp == null) {
        if (callback != null) {
          callback.call(object);
        }
        return object;
      }

      final String src = temp.optString("src");
      if (TextUtils.isEmpty(src)) {
        if (callback != null) {
          callback.call(object);
        }
        return object;
      }

      ITNImageLoader loader = TaroValueUtils.getImageLoader2(src);
      if (loader == null) {
        if (callback != null) {
          callback.call(object);
        }
        return object;
      }
      // With a callback, the lookup and any full load run in the posted task, so the returned
      // object may still hold zeros. Without one, only the cache-based fillImageSize is tried, and
      // zeros remain when nothing is cached.
      if (callback != null) {
        final ITNImageLoader loader2 = loader;
        final IBridgeCallback finalCallback = callback;
        ThreadManager.light().post(new ImageSizeTask(loader2, src, object, finalCallback));
      } else {
        fillImageSize(loader, src, object);
      }
    }
    return object;
  }

   /**
    * Writes width and height in dp from data already at hand, without starting a load, and returns
    * whether a size was found. On false, the JSON object is left untouched.
    */
   public static boolean fillImageSize(@NonNull ITNImageLoader loader, @NonNull String src,
      @NonNull JSONObject jsonObject) {
    float width = 0;
    float height = 0;
    boolean hasResult = false;
    // inJustDecodeBounds asks a decode to report only outWidth and outHeight, so a size can be
    // read without building a bitmap.
    BitmapFactory.Options optionsReq = new BitmapFactory.Options();
    optionsReq.inJustDecodeBounds = true;
    ImageSizeCache imageInfo = ImageSizeCache.getInstance();
    // cached sizes are keyed by the Base64 of the image url
    Pair<Float, Float> sizeCache = (Pair<Float, Float>) imageInfo.cache.get(
        Base64.encodeToString(src.getBytes(), Base64.DEFAULT));
    // 优先走缓存
     if (TaroNativeUtils.useImageInfoMeasure() && sizeCache != null) {
      // The ImageSizeCache entry is used only when useImageInfoMeasure allows it. Its values go
      // through the same px2dip conversion as the bitmap sizes below.
      width = TaroNativeUtils.px2dip(sizeCache.first);
      height = TaroNativeUtils.px2dip(sizeCache.second);
      hasResult = true;
     } else {
       Bitmap bitmap = loader.getImageCacheWithOptions(src, optionsReq);
       // A null bitmap with positive outWidth and outHeight counts as a bounds-only result. A
       // returned bitmap is measured directly. A null bitmap with no bounds leaves hasResult
       // false.
       if (bitmap == null && optionsReq.outWidth > 0 && optionsReq.outHeight > 0) {
         hasResult = true;
         width = TaroNativeUtils.px2dip(optionsReq.outWidth);
         height = TaroNativeUtils.px2dip(optionsReq.outHeight);
       } else if (bitmap != null) {
         hasResult = true;
         width = TaroNativeUtils.px2dip(bitmap.getWidth());
         height = TaroNativeUtils.px2dip(bitmap.getHeight());
       }
     }
     if(hasResult){
      try {
        jsonObject.put("width", width);
        jsonObject.put("height", height);
      } catch (Exception ignore) {
      }
    }

    return hasResult;
  }


  /**
   * Expects args[0] to be a JSONObject with text and optional keys: font-family, font-weight,
   * text-overflow, max-width, max-height, line-height, font-size and useNew. When sync is false,
   * an IBridgeCallback may follow at args[1]. Without a controller, the zeros are returned before
   * args are read.
   */
  @NonNull
  public static JSONObject measureText(final TNContext context, final Object[] args,
      boolean sync) {
    final JSONObject object = new JSONObject();

    IBridgeCallback callback = null;
    try {
      object.put("width", 0);
      object.put("height", 0);
      object.put("lineCount", 0);
    } catch (Exception ignore) {
      //ignore
    }
    if (TaroNative.INSTANCE.getController() == null) {
      return object;
    }
    if (hasArgs(args)) {
      JSONObject temp = null;
      Object arg1 = args[0];
      if (arg1 instanceof JSONObject) {
        temp = (JSONObject) arg1;
      }
      if (!sync && args.length > 1) {
        Object arg2 = args[1];
        if (arg2 instanceof IBridgeCallback) {
          callback = (IBridgeCallback) arg2;
        }
      }
      if (temp == null) {
        if (callback != null) {
          callback.call(object);
        }
        return object;
      }

      final String text = temp.optString("text");
      if (TextUtils.isEmpty(text)) {
        if (callback != null) {
          callback.call(object);
        }
        return object;
      }
      final float maxWidth;
      final float maxHeight;
      final float fontSize;
      final String fontFamiy = temp.optString("font-family", "normal");
      final String fontWeight = temp.optString("font-weight", "normal");
      final String overFlow = temp.optString("text-overflow", "clip");
      float lineHeight = Float.NaN;

      // getSize returns a value and a flag, and the value is used only when the flag is false.
      // Otherwise max-width falls back to 0, which layoutText reads as no limit.
      final Pair<Float, Boolean> maxWidthPair = TaroNativeUtils.getSize(context,
          temp.opt("max-width"), "basic max_width");
      if (!maxWidthPair.second) {
        maxWidth = maxWidthPair.first;
      } else {
        maxWidth = 0;
      }

      final Pair<Float, Boolean> maxHeightPairObj = TaroNativeUtils.getSize(context,
          temp.opt("max-height"), "basic max_height");
      if (!maxHeightPairObj.second) {
        maxHeight = maxHeightPairObj.first;
      } else {
        maxHeight = 0;
      }

      // Line height stays NaN when its flag is true. Since NaN > 0 is false, layoutText then keeps
      // the TextView's own line height.
      final Pair<Float, Boolean> lineHeightObj = TaroNativeUtils.getSize(context,
          temp.opt("line-height"), "basic light_height");
      if (!lineHeightObj.second) {
        lineHeight = lineHeightObj.first;
      }


      // The fallback of 14 is applied in layoutText either as dp or, with useNew, scaled to
      // pixels.
      Pair<Float, Boolean> fontSizeObj = TaroNativeUtils.getSize(context,
          temp.opt("font-size"), "basic font_size");
      if (!fontSizeObj.second) {
        fontSize = fontSizeObj.first;
      } else {
        fontSize = 14.0f;
      }
      Typeface typeface = null;
      // Both font keys default to normal, so a typeface is resolved unless both are present and
      // empty.
      if (!TextUtils.isEmpty(fontFamiy) || !TextUtils.isEmpty(fontWeight)) {
        typeface = TaroNativeUtils.typeface(
            TaroNativeUtils.transFamilyAndWeight(fontFamiy, fontWeight));
      }

      final MeasureInfo measureInfo = new MeasureInfo();
      measureInfo.multiline = false;
      measureInfo.lineHeight = lineHeight;
      measureInfo.maxHeight = maxHeight;
      measureInfo.textSize = fontSize;
      measureInfo.typeface = typeface;
      measureInfo.maxWidth = maxWidth;
      measureInfo.overflow = overFlow;
      measureInfo.text = text;
      measureInfo.multiline = temp.optBoolean("useNew", false);
      if (callback == null) {
        layoutText(measureInfo, object, context);
      } else {
        final IBridgeCallback finalCallback3 = callback;
        ThreadManager.light().post(new MeasureTextTask(measureInfo, object, context, finalCallback3));
      }
    }
    return object;
  }


  /**
   * Builds a throwaway TextView, first from the controller's context and then from the
   * TNContext's. It applies the MeasureInfo, measures the view, and writes the measured size in dp
   * and the line count into result. If no view can be made, or any step throws, it reports an
   * exception and leaves result unchanged.
   */
  public static void layoutText(@NonNull MeasureInfo measureInfo, @NonNull JSONObject result,
      TNContext context) {
    int lineCount = 0;
    TextView textView = null;
    try {
      textView = new TextView(TaroNative.INSTANCE.getController().getContext());
    } catch (Throwable e) {
        // ignore ...
    }

    // try one more time
    try {
      if (textView == null && context != null
              && context.getContext() != null) {
        textView = new TextView(context.getContext());
      }
    } catch (Exception e) {
      // ignore ...
    }


    try {
      if (textView == null) {
        RenderExceptionReporter.sendRenderException(context,
            100, "createTextView",
            "measureTextError",
            measureInfo.toString(), new RuntimeException("measureText error"));
        return;
      }

      if (measureInfo.typeface != null) {
        textView.setTypeface(measureInfo.typeface);
      }

      // Max width and height arrive in dp and are converted to pixels. A value of 0 leaves that
      // axis unbounded.
      if (measureInfo.maxWidth > 0) {
        textView.setMaxWidth((int) TaroNativeUtils.dp2px(measureInfo.maxWidth));
      }
      if (measureInfo.maxHeight > 0) {
        textView.setMaxHeight((int) TaroNativeUtils.dp2px(measureInfo.maxHeight));
      }

      if (measureInfo.lineHeight > 0) {
        // setLineHeight exists only from API 28, so older devices keep the default line height.
        if (Build.VERSION.SDK_INT >= 28) {
          textView.setLineHeight((int) TaroNativeUtils.dp2px(measureInfo.lineHeight));
        }
      }
      textView.setText(measureInfo.text);
      // Unit 0 is pixels, and the size is the text size times the controller scale, rounded. For
      // example, 14 with scale 2 gives 28 px. Otherwise the size is taken as dp.
      if (measureInfo.multiline && TaroNative.INSTANCE.getController() != null) {
        textView.setTextSize(0, Math.round(measureInfo.textSize * TaroNative.INSTANCE.getController().getScale()));
      } else {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, measureInfo.textSize);
      }

      // Overflow values other than ellipsis and clip keep the view's default ellipsize setting.
      if (!TextUtils.isEmpty(measureInfo.overflow)) {
          switch(measureInfo.overflow) {
              case "ellipsis":
                  textView.setEllipsize(TextUtils.TruncateAt.END);
                  break;
              case "clip":
                  textView.setEllipsize(null);
                  break;
          }
      }

      // Zero specs are UNSPECIFIED, so only the max width and height set above limit the measured
      // size.
      textView.measure(0,0);
      lineCount = textView.getLineCount();
    } catch (Exception e) {
          RenderExceptionReporter.sendRenderException(context,
                  100, "createTextView",
                  "measureTextError2",
                  e);
      return;
    }
    try {
      result.put("width", TaroNativeUtils.px2dip(textView.getMeasuredWidth()));
      result.put("height", TaroNativeUtils.px2dip(textView.getMeasuredHeight()));
      result.put("lineCount", lineCount);
    } catch (Exception e) {
      // ignore
    }
  }


  /**
   * 工具方法
   **/
  public static void deleteRecursively(File dir) {
    // A null or missing path is a no-op. Children go first because File.delete does not remove a
    // non-empty directory.
    if (dir == null || !dir.exists()) {
      return;
    }
    if (dir.isDirectory()) {
      File[] files = dir.listFiles();
      if (files != null) {
        for (File file : files) {
          deleteRecursively(file);
        }
      }
    }
    dir.delete();
  }

  /**
   * Opens a private SharedPreferences file named key from the controller's context. It returns
   * null when no controller exists, so callers must check for null.
   */
  public static SharedPreferences getPrefs(String key) {
    TaroNative.TNController controller = TaroNative.INSTANCE.getController();
    if (controller != null) {
      return controller.getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }
    return null;
  }

  public static boolean hasArgs(Object[] args) {
    return args != null && args.length > 0;
  }



}
