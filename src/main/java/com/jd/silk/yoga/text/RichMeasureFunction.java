/*
 * Turns a JSON tree of rich-text nodes into a styled SpannableStringBuilder and measures it with
 * StaticLayout so a Yoga layout node can be sized. measure reads the node JSON and text options
 * and calls createSpan, which walks the nodes through parseNode and parseNodeChildren and styles
 * each text run with buildTextSpan; measureRich then lays the result out. When font auto-fit is
 * on, the text is rebuilt and measured again one pixel size smaller at a time. Wave underlines are
 * then split per line by dealWaveLineSpan, and the finished spans and font size go to TaroNative
 * caches. A BoolWrapper passed through the walk reports whether waves or images were seen and
 * whether the result may be cached.
 */
package com.jd.silk.yoga.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.jd.lib.ttt.page.fragment.LineSpacingHelper;
import com.jd.silk.bridge.BoolWrapper;
import com.jd.silk.view.image.ImageSizeCache;
import com.facebook.yoga.YogaDirection;
import com.jd.silk.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.litho.beans.RichTextAttrs;
import com.jd.taronative.utils.AlignmentImageSpan;
import com.jd.taronative.utils.LineFitImageSpan;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;
import app.image.pool.FixedLineHeightSpan;
import jd.taro.viewgroup.ViewGroupAttributes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Yoga measure callback for rich text; every helper is static, so the class keeps no state of its
 * own between measurements.
 */
public class RichMeasureFunction implements YogaMeasureFunction {

  /**
   * Key in the measure JSON whose string value holds the node array; that value is itself JSON
   * text, parsed again on each build.
   */
  private static final String KEY_NODES = "nodes";


  /**
   * Wraps one text run in spans built from a style object. Every span covers the whole run, from 0
   * to its length, so styles apply per run, not per character. initFontSize and effectiveFontSize
   * rescale the style font size, and waveRef, when given, is flagged once a wave underline is
   * added.
   */
  private static SpannableString buildTextSpan(
      String text, JSONObject path, float initFontSize, float effectiveFontSize,
      BoolWrapper waveRef) {
    SpannableString spannableString = new SpannableString(text);

    // 如果path为空，直接返回默认样式的span
    if (path == null) {
      return spannableString;
    }
    // offset is never moved, so each span starts at the first character of the run.
    int spanLen = spannableString.length();

    int offset = 0;
    String color = path.optString("color");
    if (!TextUtils.isEmpty(color)) {
      int colorInt = TaroValueUtils.parseTextColor(color);
      spannableString.setSpan(
          new ForegroundColorSpan(colorInt),
          offset, spanLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
      );
    }

    // With initFontSize above zero, the style size is scaled by effectiveFontSize / initFontSize:
    // font-size 20, init 16 and effective 12 give 20 / 16 * 12 = 15. With init 0 the raw 20 is
    // used. The result is truncated to int for AbsoluteSizeSpan.
    float fontSize = (float) path.optDouble("font-size", -1);
    if (fontSize > 0) {
      float absoluteSize = fontSize;
      if (initFontSize > 0) {
        absoluteSize = fontSize / initFontSize * effectiveFontSize;
      }
      spannableString.setSpan(
          new AbsoluteSizeSpan((int) absoluteSize), offset, spanLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
      );
    }

    // Only one decoration applies per run: line-through wins, and wave-underline needs a positive
    // wave-length, which is 30 when absent.
    String textDecoration = path.optString("text-decoration");
    if ("line-through".equalsIgnoreCase(textDecoration)) {
      spannableString.setSpan(
          new StrikethroughSpan(), offset, spanLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
      );
    } else if ("wave-underline".equalsIgnoreCase(textDecoration)) {
      final float waveLength = (float) path.optDouble("wave-length", 30.0);
      if (waveLength > 0) {
        // Marks the walk as having a wave, so measure later knows to split it per line.
        if (waveRef != null) {
          waveRef.hasWave = true;
        }
        // Default amplitude, stroke width and vertical offset, used when the style omits them.
        final float defWaveAmplitude = 3;
        final float defLineWidth = 3;
        final float defWaveOffsetY = 6;
        // 默认使用文本颜色
        int colorInt = TextUtils.isEmpty(color) ? 0 : TaroValueUtils.parseTextColor(color);
        // 有设置特定颜色
        String waveColor = path.optString("wave-color");
        // The wave color falls back to the text color, which is 0 when the style sets no color.
        int waveColorInt = TextUtils.isEmpty(waveColor)
            ? colorInt
            : TaroValueUtils.parseTextColor(waveColor);
        float waveAmplitude = (float) path.optDouble("wave-amplitude", defWaveAmplitude);
        float lineWidth = (float) path.optDouble("line-width", defLineWidth);
        float waveOffsetY = (float) path.optDouble("wave-offset-y", defWaveOffsetY);
        // WaveLineMarkSpan only marks the range here; dealWaveLineSpan later replaces it with
        // WaveUnderlineSpan pieces cut to line bounds.
        spannableString.setSpan(
            new WaveLineMarkSpan(
                colorInt, waveColorInt, waveAmplitude, waveLength, lineWidth, waveOffsetY
            ),
            offset, spanLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
      }

    }

    String backgroundColor = path.optString("background-color");
    if (!TextUtils.isEmpty(backgroundColor)) {
      // A color that fails to parse leaves colorInt at 0, so a fully transparent background span
      // is still set.
      int colorInt = 0;
      if (!TextUtils.isEmpty(backgroundColor)) {
        try {
          colorInt = Color.parseColor(TaroValueUtils.normalizeHexColor(backgroundColor));
        } catch (Exception e) {
          e.getMessage();
        }
      }
      spannableString.setSpan(
          new BackgroundColorSpan(colorInt), offset, spanLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
      );
    }

    // optString returns the "normal" fallback only when a key is absent. The italic-only branch
    // therefore runs only when font-family and font-weight are both present as empty strings;
    // otherwise a typeface is resolved from family and weight.
    String weight = path.optString("font-weight", "normal");
    String family = path.optString("font-family", "normal");
    String fontStyle = path.optString("font-style", "normal");
    if (TextUtils.isEmpty(family) && TextUtils.isEmpty(weight)) {
      if ("italic".equals(fontStyle)) {
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        // Below API 28 a CustomTypefaceSpan carries the typeface; from 28 the span comes from
        // TypefaceSpanCompat.
        if (Build.VERSION.SDK_INT < 28) {
          spannableString.setSpan(
              new CustomTypefaceSpan(typeface),
              offset, spanLen,
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          );
        } else {
          spannableString.setSpan(
              TypefaceSpanCompat.createTypefaceSpan(typeface), offset, spanLen,
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          );
        }
      }
    } else {
      Typeface typeface = TaroNativeUtils.typeface(
          TaroNativeUtils.transFamilyAndWeight(
              family, weight
          )
      );
      if ("italic".equals(fontStyle)) {
        typeface = Typeface.create(typeface, Typeface.ITALIC);
      }

      if (Build.VERSION.SDK_INT < 28) {
        spannableString.setSpan(
            new CustomTypefaceSpan(typeface), offset, spanLen,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
      } else {
        spannableString.setSpan(
            TypefaceSpanCompat.createTypefaceSpan(typeface), offset, spanLen,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );

      }
    }

    // optDouble yields NaN when the key is missing, which skips the span. Spacing is passed as a
    // ratio of the unscaled style font size: 2 with font-size 20 gives 0.1. Runs without a
    // positive font-size get no letter spacing.
    double letterSpacing = path.optDouble("letter-spacing");
    if (!Double.isNaN(letterSpacing) && fontSize > 0) {
      spannableString.setSpan(
          new CustomLetterSpacingSpan(((float) letterSpacing) / fontSize), offset, spanLen,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE
      );
    }

    return spannableString;
  }

  /**
   * Public entry for building spans. It makes its own BoolWrapper, so a caller that passes attrs
   * gets the wave flag copied into attrs.flag, while the image and cache flags from the walk are
   * dropped.
   */
  public static SpannableStringBuilder createSpan(
          @NonNull JSONArray array, ViewGroupAttributes attrs, float initFontSize,
          float effectiveFontSize) {
    BoolWrapper waveRef = new BoolWrapper(true);
    SpannableStringBuilder spannableStringBuilder = createSpan(
        array, attrs, initFontSize, effectiveFontSize,
        waveRef
    );
    if (attrs != null) {
      attrs.flag = waveRef.hasWave;
    }
    return spannableStringBuilder;
  }

  /**
   * Lays the builder out with measureRich, which also attaches a line-height span to it when
   * lineHeight is positive, then splits wave marks per line. Returns true only if at least one
   * per-line piece was set; any exception yields false.
   */
  public static boolean dealWaveLineSpan(SpannableStringBuilder builder, float textSize,
      float lineHeight, int maxLines, int textAlign, int maxWidth, int overflow, float lineSpacing) {
    boolean success = false;
    try {
      WaveLineMarkSpan[] waveLineMarkSpans = builder
          .getSpans(0, builder.length(), WaveLineMarkSpan.class);
      if (waveLineMarkSpans != null && waveLineMarkSpans.length > 0) {
        StaticLayout staticLayout = measureRich(
            builder, textSize, lineHeight, textAlign, maxWidth, overflow, maxLines, lineSpacing);
        success = dealWaveLineSpan(builder, waveLineMarkSpans, staticLayout, maxLines);
      }
    } catch (Exception e) {

    }
    return success;
  }

  /**
   * The widest line is the larger of getLineRight minus getLineLeft and getLineWidth, taken over
   * all lines. Height is the layout height, and both values are converted to dip.
   */
  public static void getMeasureRich(StaticLayout staticLayout) {
    double outWidth = 0;
    for (int line = 0; line < staticLayout.getLineCount(); line++) {
      outWidth = Math.max(outWidth, Math.max(
          staticLayout.getLineRight(line) - staticLayout.getLineLeft(line), staticLayout.getLineWidth(line)
      ));
    }
    int outHeight = staticLayout.getHeight();
    new StringBuilder()
        .append("outwidth:").append((int) TaroNativeUtils.px2dip((float) outWidth))
        .append(",outheight:").append((int) TaroNativeUtils.px2dip(outHeight))
        .append(", lines = ").append(staticLayout.getLineCount());

  }


  /**
   * Sizes a loaded drawable from the style's width and height and wraps it in an image span. If
   * both are positive, bounds are set as given. If only one is positive, the other side follows
   * the aspect ratio. With neither, or with no style, the intrinsic size is used. A non-empty
   * vertical-align gives AlignmentImageSpan, otherwise LineFitImageSpan; any exception returns
   * null.
   */
  public static ImageSpan handImageSpan(Drawable drawable, JSONObject path) {
    ImageSpan img = null;
    try {
      String alignment = null;
      if (path != null) {
        alignment = path.optString("vertical-align");
        float width = (float) path.optDouble("width");
        float height = (float) path.optDouble("height");
        // 仅当（宽、高）都有效时不归一化
        if (height > 0 && width > 0) {
          drawable.setBounds(0, 0, (int) width, (int) height);
        } else {
          if (height > 0) {
            // 根据image声明的高等比缩放
            if (!(drawable instanceof BitmapDrawable)) {
              // Example: intrinsic 200 x 100 gives ratio 0.5, so a height of 30 yields width
              // ceil(30 / 0.5) = 60.
              float aspectRatio = drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
              int newWidth = (int) Math.ceil(height / aspectRatio);
              drawable.setBounds(0, 0, newWidth, (int) height);
            } else {
              Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
              // Bitmaps are scaled into a new bitmap rather than only given bounds. A height of 40
              // on a bitmap 100 px tall gives factor 0.4 on both axes, and the bounds then take
              // the scaled bitmap's own pixel size.
              float scaleWidth = height / bitmap.getHeight();
              // 矩阵变化
              Matrix matrix = new Matrix();
              // Factors below 1 are rounded to two decimals through DecimalFormat, e.g. 0.3333
              // becomes 0.33. If the formatted text can't be parsed, the unrounded factor is kept.
              if (scaleWidth < 1) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String scale = decimalFormat.format(scaleWidth);
                try {
                  scaleWidth = Float.parseFloat(scale);

                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              matrix.postScale(scaleWidth, scaleWidth);
              bitmap = Bitmap
                  .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
              drawable = new BitmapDrawable(bitmap);
              width = bitmap.getWidth();
              height = bitmap.getHeight();
              drawable.setBounds(0, 0, (int) width, (int) height);
            }
          } else if (width > 0) {
            if (!(drawable instanceof BitmapDrawable)) {
              float aspectRatio = drawable.getIntrinsicHeight() / (float) drawable
                  .getIntrinsicWidth();
              // Width-driven case: intrinsic 200 x 100 with width 60 gives height ceil(60 * 0.5) =
              // 30.
              height = (int) Math.ceil(width * aspectRatio);
              drawable.setBounds(0, 0, (int) width, (int) height);
            } else {
              Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
              float scaleWidth = width / bitmap.getWidth();

              // 矩阵变化
              Matrix matrix = new Matrix();
              if (scaleWidth < 1) {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String scale = decimalFormat.format(scaleWidth);
                try {
                  scaleWidth = Float.parseFloat(scale);

                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              matrix.postScale(scaleWidth, scaleWidth);
              bitmap = Bitmap
                  .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
              drawable = new BitmapDrawable(bitmap);
              width = bitmap.getWidth();
              height = bitmap.getHeight();
              drawable.setBounds(0, 0, (int) width, (int) height);
            }
          } else {
            // 若都无，则使用固定尺寸
            drawable.setBounds(
                0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
            );
          }
        }
      } else {
        // 若都无，则使用固定尺寸
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      }
      if (!TextUtils.isEmpty(alignment)) {
        img = new AlignmentImageSpan(drawable, alignment);
      } else {
        img = new LineFitImageSpan(drawable);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return img;
  }

  /**
   * Appends one node to the builder. The types text, img and br are leaves. Any other node is
   * dispatched by name: p and span recurse into their children with the node's attrs.style or,
   * lacking one, the inherited style. Nodes with neither name nor type, empty text, empty src or
   * other names add nothing.
   */
  private static void parseNode(
      SpannableStringBuilder spannableStringBuilder, JSONObject style,
      JSONObject path, ViewGroupAttributes attrs, AtomicBoolean start,
      float initFontSize, float effectiveFontSize, BoolWrapper waveRef) {

    String name = path.optString("name");
    String type = path.optString("type");
    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(type)) {
      return;
    }

    if ("text".equalsIgnoreCase(type)) {
      String text = path.optString("text");
      if (TextUtils.isEmpty(text)) {
        return;
      }

      SpannableString spannableString = buildTextSpan(
          text, style, initFontSize, effectiveFontSize, waveRef
      );

      // A ref-id tags the run with a ClickMarkSpan over the same range.
      String refId = path.optString("ref-id");
      if (!TextUtils.isEmpty(refId)) {
        spannableString.setSpan(
            new ClickMarkSpan(refId), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
      }

      spannableStringBuilder.append(spannableString);

    } else if ("img".equalsIgnoreCase(type)) {
      String src = path.optString("src");
      if (TextUtils.isEmpty(src)) {
        return;
      }
      // hasImg is set before either branch, so it stays set even when the image later fails to
      // load.
      if (waveRef != null) {
        waveRef.hasImg = true;
      }


      // With attrs, images are not loaded here: the slot is reserved and described in attrs.items
      // to be filled later. Without attrs, the image must already be available from the cache to
      // be drawn now.
      if ((attrs != null)) {
        int len = spannableStringBuilder.length();
        StringBuilder txt = new StringBuilder();
        // 用零宽字符为图片占位
        for (int i = 0; i < src.length(); i++) {
          // One placeholder per character of src, so a 12-character URL reserves 12 positions
          // starting at info.start.
          txt.append("\u200B");
        }
        spannableStringBuilder.insert(len, txt);

        // A styled space follows the image, as in the branch without attrs, so text after an image
        // keeps a gap.
        spannableStringBuilder
            .append(buildTextSpan(" ", style, initFontSize, effectiveFontSize, waveRef));
        // 收集image信息
        if (attrs.items == null) {
          attrs.items = new ArrayList<>();
        }

        RichTextAttrs.ImageSpanInfo info = new RichTextAttrs.ImageSpanInfo();
        info.url = src;
        info.start = len;
        info.refId = path.optString("ref-id", "");
        info.styleObject = style;
        attrs.items.add(info);
        attrs.maxAutoSize = attrs.maxAutoSize + 1;

      } else {
        // load span
        ImageSpan img = buildImgSpan(src, style);
        if (img == null) {
          // 图片未加载，标记不可缓存
          if (waveRef != null) {
            waveRef.value = false;
          }
          return;
        }
        // The image occupies a single space character at the current end; its click span and image
        // span cover only that position, pos to pos + 1.
        int pos = spannableStringBuilder.length();
        spannableStringBuilder.insert(pos, " ");
        String refId = path.optString("ref-id");
        if (!TextUtils.isEmpty(refId)) {
          spannableStringBuilder.setSpan(
              new ClickMarkSpan(refId), pos, pos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          );
        }

        spannableStringBuilder.setSpan(img, pos, pos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder
            .append(buildTextSpan(" ", style, initFontSize, effectiveFontSize, waveRef));
      }

    } else if ("br".equalsIgnoreCase(type)) {
      // A br leaves the shared start flag unchanged.
      spannableStringBuilder.append("\n");
    } else {
      JSONObject n = path.optJSONObject("attrs");
      JSONObject style2 = null;
      if (n != null) {
        style2 = n.optJSONObject("style");
      }

      if (style2 == null) {
        style2 = style;
      }

      if ("p".equalsIgnoreCase(name)) {
        // start is shared across the whole walk. The first p seen while it is still true opens
        // without a newline and clears it; every later p is preceded by a newline that separates
        // paragraphs.
        if (start.get()) {
          start.set(false);
        } else {
          spannableStringBuilder.append("\n");
        }
        JSONArray children = path.optJSONArray("children");
        if (children != null && children.length() > 0) {
          parseNodeChildren(
              spannableStringBuilder, attrs, style2, children, start,
              initFontSize, effectiveFontSize, waveRef
          );
        }
      } else if ("span".equalsIgnoreCase(name)) {
        JSONArray children = path.optJSONArray("children");
        if (children != null && children.length() > 0) {
          parseNodeChildren(
              spannableStringBuilder, attrs, style2, children, start,
              initFontSize, effectiveFontSize, waveRef
          );
        }
      }
    }

  }

  /**
   * Parses each object in nodes in order, with the same style and shared state; entries that are
   * not JSON objects are skipped.
   */
  private static void parseNodeChildren(
      SpannableStringBuilder spannableStringBuilder, ViewGroupAttributes attrs, JSONObject style,
      JSONArray nodes, AtomicBoolean start, float initFontSize,
      float effectiveFontSize, BoolWrapper waveRef) {
    int length = nodes.length();
    for (int i = 0; i < length; i++) {
      JSONObject path = nodes.optJSONObject(i);
      if (path != null) {
        parseNode(
            spannableStringBuilder, style, path, attrs, start, initFontSize,
            effectiveFontSize, waveRef
        );
      }
    }

  }

  /**
   * Walks the top-level nodes with no inherited style, so top-level text gets no styling of its
   * own. start is cleared after each top-level object, so only a p reached before the first
   * top-level node finishes can skip the leading newline.
   */
  private static SpannableStringBuilder createSpan(
          @NonNull JSONArray array, ViewGroupAttributes attrs, float initFontSize,
          float effectiveFontSize, BoolWrapper waveRef) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

    int length = array.length();
    AtomicBoolean start = new AtomicBoolean(true);
    for (int i = 0; i < length; i++) {
      JSONObject path = array.optJSONObject(i);
      if (path != null) {
        parseNode(
            spannableStringBuilder, null, path, attrs, start, initFontSize,
            effectiveFontSize, waveRef
        );
        start.set(false);
      }
    }

    return spannableStringBuilder;
  }


  /**
   * Replaces each WaveLineMarkSpan with one WaveUnderlineSpan per laid-out line it touches,
   * copying its wave settings, then removes the mark. A negative customMaxLines means no cap;
   * otherwise the last line index handled is at most customMaxLines. Returns true if any piece was
   * set.
   */
  public static boolean dealWaveLineSpan(SpannableStringBuilder spannableStringBuilder,
      WaveLineMarkSpan[] waveLineMarkSpans, Layout layout, int customMaxLines) {
    boolean success = false;
    // 由于wave span长度可能跨行，需要拆分
    for (WaveLineMarkSpan span : waveLineMarkSpans) {
      int waveLineSpanStart = spannableStringBuilder.getSpanStart(span);
      int waveLineSpanEnd = spannableStringBuilder.getSpanEnd(span);
      int startLine = layout.getLineForOffset(waveLineSpanStart);
      // getLineForOffset返回0起始的行号，超出customMaxLines的行不处理
      int endLine = customMaxLines < 0
          ? layout.getLineForOffset(waveLineSpanEnd - 1)
          : Math.min(customMaxLines, layout.getLineForOffset(waveLineSpanEnd - 1));
      for (int i = startLine; i <= endLine; i++) {
        int lineStart = layout.getLineStart(i);
        int lineEnd = layout.getLineEnd(i);
        // 建立一个 局部起始位置，保证在该行内处理
        int newSpanStart = Math.max(waveLineSpanStart, lineStart);
        int newSpanEnd = Math.min(waveLineSpanEnd, lineEnd);
        if (newSpanStart < newSpanEnd) {
          success = true;
          spannableStringBuilder.setSpan(
              new WaveUnderlineSpan(
                  span.getColor(), span.getWaveColor(), span.getWaveAmplitude(),
                  span.getWaveLength(), span.getLineWidth(), span.getWaveOffsetY()
              ), newSpanStart, newSpanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
          );
        }
      }
      spannableStringBuilder.removeSpan(span);
    }
    return success;
  }

  /**
   * Looks the image up through the loader for src: first the memory cache, then, for certain URI
   * schemes only, getImageCacheWithOptions. Returns null when there is no loader, no bitmap, or no
   * controller to supply Resources. Otherwise handImageSpan sizes the drawable using the node
   * style.
   */
  public static ImageSpan buildImgSpan(String src, JSONObject path) {

    BitmapDrawable drawable = null;
    // load span
    ITNImageLoader cacheLoader = TaroValueUtils.getImageLoader2(src);
    if (cacheLoader != null) {
      Bitmap image = cacheLoader
          .getBitmapFromCache(src);
      if (image != null) {
        TaroNative taroNative = TaroNative.INSTANCE;
        // controller为空时无法获取资源
        if (taroNative.getController() == null) {
          return null;
        }
        drawable = new BitmapDrawable(
            taroNative.getController().getContext().getResources(),
            image
        );
      } else {
        Uri uri = Uri.parse(src);
        String scheme = uri.getScheme();
        // With useMeasureFile on, lego, app and file URIs may be read; with it off, only lego
        // URIs.
        if (TaroNativeUtils.useMeasureFile()) {
          if ("lego".equals(scheme) || "app".equals(scheme) || "file".equals(scheme)) {
            image = cacheLoader.getImageCacheWithOptions(src, null);
          }
        } else if ("lego".equals(scheme)) {
          image = cacheLoader.getImageCacheWithOptions(src, null);
        }
        if (image == null) {
          return null;
        }
        // controller为空时无法获取资源
        if (TaroNative.INSTANCE.getController() == null) {
          return null;
        }
        drawable = new BitmapDrawable(
            TaroNative.INSTANCE.getController().getContext().getResources(),
            image
        );
        // Only images fetched on this second path have their pixel size recorded in
        // ImageSizeCache.
        ImageSizeCache.getInstance().putSize(src, image.getWidth(), image.getHeight());
      }
    }
    if (drawable == null) {
      return null;
    } else {
      return handImageSpan(drawable, path);
    }

  }

  /**
   * Finds a font size at which the text fits maxLines, stepping down by 1 from originFontSize but
   * not below minFontSize. With maxLines -1 the original size is returned at once. Only the line
   * count is checked, not the height.
   */
  public static float getAutoSize(JSONArray json, float originFontSize,
      int minFontSize, float lineHeight, int maxLines, int textAlign, int width, int overflow, float lineSpacing) {

    // The first build uses initFontSize 0, so style font sizes are unscaled. Later builds scale
    // each one to auto / originFontSize: a run of 20 at origin 16 and auto 14 becomes 17.5,
    // truncated to 17.
    SpannableStringBuilder spannableStringBuilder = RichMeasureFunction
        .createSpan(json, null, 0, 0);

    float auto = originFontSize;
    StaticLayout staticLayout = RichMeasureFunction
        .measureRich(
            spannableStringBuilder, auto, lineHeight, textAlign, width, overflow, maxLines,
            lineSpacing
        );

    // The loop ends once auto reaches minFontSize, even if the text still overflows: origin 16
    // with minimum 12 allows at most four steps.
    while (auto > minFontSize && maxLines != -1 && staticLayout.getLineCount() > maxLines) {
      auto -= 1;
      spannableStringBuilder = RichMeasureFunction.createSpan(json, null, originFontSize, auto);
      staticLayout = RichMeasureFunction.measureRich(
          spannableStringBuilder, auto, lineHeight, textAlign, width, overflow, maxLines, lineSpacing
      );
      if (TaroNative.INSTANCE.isDebug()) {
        new StringBuilder()
            .append("measure font-size is ").append(auto).append(",outheight:")
            .append(TaroNativeUtils.px2dip(staticLayout.getHeight())).append(", lines = ")
            .append(staticLayout.getLineCount());
      }
    }
    return auto;
  }

  /**
   * Reads text_align as a Gravity value and, for an RTL layout_direction, swaps left (3) and right
   * (5) so alignment follows reading order; center and other values pass through. Missing keys
   * give 0, which measureRich treats as ALIGN_NORMAL, and INHERIT, which counts as not RTL.
   */
  private static int getTextAlign(JSONObject attrObj) {
    int textAlign = 0;
    textAlign = attrObj.optInt("text_align", 0);
    boolean isRtl = attrObj.optInt("layout_direction", YogaDirection.INHERIT.intValue()) == YogaDirection.RTL.intValue();
    // RTL时交换左右对齐
    if (isRtl) {
      if (textAlign == 5) {
        textAlign = 3;
      } else if (textAlign == 3) {
        textAlign = 5;
      }
    }
    return textAlign;
  }

  /**
   * Builds a StaticLayout for the builder with the shared TextPaint from TextMeasureFunction, so
   * the paint's size and density are overwritten on each call. The builder itself is changed: a
   * positive lineHeight attaches a FixedLineHeightSpan over its whole length.
   */
  public static StaticLayout measureRich(
      SpannableStringBuilder builder, float fontSize, float lineHeight, int textAlign,
      int maxWidth, int overflow, int maxLines, float lineSpacing) {
    TextPaint p = TextMeasureFunction.getTextPaint();
    // Size is rounded to a whole pixel: 14.6 becomes 15.
    p.setTextSize(Math.round(fontSize));
    if (TaroNative.INSTANCE.getController() != null) {
      p.density = TaroNative.INSTANCE.getController().getScale();
    }
    if (lineHeight > 0) {
      builder.setSpan(
          new FixedLineHeightSpan(lineHeight), 0, builder.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE
      );
    }
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    switch (textAlign) {
      case Gravity.CENTER_HORIZONTAL: // 1
        alignment = Layout.Alignment.ALIGN_CENTER;
        break;
      case Gravity.LEFT: // 3
        alignment = Layout.Alignment.ALIGN_NORMAL;
        break;
      case Gravity.RIGHT: // 5
        alignment = Layout.Alignment.ALIGN_OPPOSITE;
        break;
      default:
        alignment = Layout.Alignment.ALIGN_NORMAL;
    }

    final StaticLayout staticLayout;
    // From API 23 the layout is made with a builder, and a maxWidth of 0 or less means unbounded
    // width (Integer.MAX_VALUE). Older devices use the legacy constructor with maxWidth as given,
    // and lineSpacing, maxLines and overflow are not applied.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StaticLayout.Builder b = androidx.vectordrawable.graphics.drawable.c_2.c(
          builder, builder.length(), p, maxWidth > 0 ? maxWidth : Integer.MAX_VALUE
      );

      b.setAlignment(alignment);
      b = androidx.vectordrawable.graphics.drawable.c_2.d(
          androidx.vectordrawable.graphics.drawable.b_2.a(
              androidx.vectordrawable.graphics.drawable.a_2.a(
                  LineSpacingHelper.applyLineSpacing(b, lineSpacing)
              )
          )
      );
      // The line limit and the end ellipsis (overflow 1) are applied on this path only.
      if (maxLines > 0) {
        StaticLayoutBuilderCompat.applyMaxLines(b, maxLines);
      }
      if (overflow == 1) {
        StaticLayoutEllipsizeCompat.applyEllipsize(b, TextUtils.TruncateAt.END);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        androidx.core.text.m.b(b);
      }
      staticLayout = b.build();
    } else {
      staticLayout = new StaticLayout(
          builder, p, maxWidth, alignment, 1, 0, false
      );
    }
    return staticLayout;
  }


  /**
   * 富文本测量
   */
  @Override
  public long measure(
          JSONObject json, float outerWidth, int widthMode, float outerHeight,
          int heightMode, BoolWrapper shouldCache
  ) {
    // Returns a packed Yoga size. Null or empty input, invalid node JSON, or a failed rebuild
    // during auto-fit yields 0, meaning zero width and height; the exits before layout also clear
    // shouldCache.value.
    if (json == null) {
      if (shouldCache != null) {
        shouldCache.value = false;
      }
      return 0;
    }
    String nodesJson = json.optString(KEY_NODES, "");
    if (TextUtils.isEmpty(nodesJson)) {
      if (shouldCache != null) {
        shouldCache.value = false;
      }
      return 0;
    }

    int maxLines = json.optInt("number_of_lines", -1);
    if (maxLines <= 0) maxLines = -1; // zero or negative means no line limit
    final int overflow = json.optInt("text_over_flow", 0);
    float effectiveFontSize = (float) json.optDouble("effective_font_size", -1);
    // 保底处理，客户端未设置字号的情况
    if (!(effectiveFontSize > 0)) {
      effectiveFontSize = TaroNativeUtils.dp2px(14);
    }
    final float lineHeight = (float) json.optDouble("line_height", 0);

    // The cache key is the line height as text followed by the node JSON: 24.0 with [..] gives
    // "24.0[..]".
    final String cacheKey = lineHeight + nodesJson;

    int textAlign = getTextAlign(json);
    final float lineSpacing =  (float) json.optDouble("line_spacing", 0);
    SpannableStringBuilder spannableStringBuilder = null;
    try {
      // shouldCache is passed into the walk, so an image missing from the cache clears its value
      // and waves set hasWave.
      spannableStringBuilder = createSpan(
              new JSONArray(nodesJson),
              null, 0, 0, shouldCache
      );
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (spannableStringBuilder == null) {
      if (shouldCache != null) {
        shouldCache.value = false;
      }
      return 0;
    }

    StaticLayout staticLayout = measureRich(
        spannableStringBuilder, effectiveFontSize, lineHeight, textAlign,
        (int) outerWidth, overflow, maxLines, lineSpacing
    );

    //自动适配
    final boolean auto = json.optBoolean("adjusts_font_size_to_fit", false);
    if (auto) {
      float originFontSize = effectiveFontSize;
      int minFontSize = json.optInt("min_font_size", 4);

      float newFontSize = effectiveFontSize;
      String nodes = nodesJson;
      // Shrinks while the line count exceeds maxLines or, for a defined height mode, the layout is
      // taller than outerHeight. It stops at minFontSize, which is 4 by default.
      while (newFontSize > minFontSize && (
          (maxLines != -1 && staticLayout.getLineCount() > maxLines) || (
              heightMode != YogaMeasureMode.UNDEFINED.intValue() && staticLayout
                  .getHeight() > outerHeight)
      )) {
        newFontSize -= 1;
        try {
          // Rebuilds through the public createSpan, so the flags on shouldCache keep the values
          // from the first build.
          spannableStringBuilder = createSpan(
              new JSONArray(nodes),
              null, originFontSize, newFontSize
          );
        } catch (Exception e) {
          e.printStackTrace();
          return 0;
        }

        staticLayout = measureRich(
            spannableStringBuilder, newFontSize, lineHeight, textAlign,
            (int) outerWidth, overflow, maxLines, lineSpacing
        );
      }

      // The final size is stored under cacheKey whether or not the text fits.
      TaroNative.INSTANCE.putCacheSize(cacheKey, newFontSize);
    }

    // The visible line count, capped by maxLines, sets both the height and the lines that get wave
    // pieces.
    int maxShowLineCount = staticLayout.getLineCount();
    if (maxLines != -1) {
      maxShowLineCount = Math.min(maxLines, maxShowLineCount);
    }

    int lines = staticLayout.getLineCount();
    float outWidth;
    // Without an exact width, the result is the widest line. Lines ending in a newline use
    // getLineMax so the trailing whitespace isn't counted. AT_MOST then clamps the width to
    // outerWidth.
    if (widthMode != YogaMeasureMode.EXACTLY.intValue()) {
      outWidth = 0;
      for (int line = 0; line < lines; line++) {
        float lineWidth;
        if (spannableStringBuilder.length() > 0 && spannableStringBuilder
            .charAt(staticLayout.getLineEnd(line) - 1) == '\n') {
          lineWidth = staticLayout.getLineMax(line);
        } else {
          lineWidth = staticLayout.getLineWidth(line);
        }
        if (lineWidth > outWidth) {
          outWidth = lineWidth;
        }
      }

      if (widthMode == YogaMeasureMode.AT_MOST.intValue()) {
        if (outWidth > outerWidth) {
          outWidth = outerWidth;
        }
      }
    } else {
      outWidth = outerWidth;
    }

    try {
      // Wave splitting runs on the final layout, after any shrinking, so the pieces match the
      // lines that are shown; its errors are ignored.
      if (shouldCache != null && shouldCache.hasWave) {
        WaveLineMarkSpan[] waveLineMarkSpans = spannableStringBuilder
            .getSpans(0, spannableStringBuilder.length(), WaveLineMarkSpan.class);
        if (waveLineMarkSpans != null && waveLineMarkSpans.length > 0) {
          dealWaveLineSpan(spannableStringBuilder, waveLineMarkSpans, staticLayout, maxShowLineCount);
        }
      }
    } catch (Exception e) {

    }

    // The spans are cached only if nothing in the walk cleared shouldCache.value, e.g. when no
    // image was missing from the cache.
    if (shouldCache != null && shouldCache.value) {
      TaroNative.INSTANCE.putCacheSpan(cacheKey, spannableStringBuilder);
    }

    float outHeight;
    if (heightMode != YogaMeasureMode.EXACTLY.intValue()) {
      // Height is the bottom of the last shown line: with 3 shown lines, getLineBottom(2).
      int line = maxShowLineCount;
      line = line - 1;
      outHeight = staticLayout.getLineBottom(line);

      if (heightMode == YogaMeasureMode.AT_MOST.intValue()) {
        if (outHeight > outerHeight) {
          outHeight = outerHeight;
        }
      }
    } else {
      outHeight = outerHeight;
    }
    // 超过最大行数时，扣减最后一行的行间距
    if (lineSpacing != 0 && maxLines != -1 && staticLayout.getLineCount() > maxLines) {
      // Example: a height of 80 px with line_spacing 6 becomes 74. This runs after the AT_MOST
      // clamp and also in EXACTLY mode.
      outHeight -= lineSpacing;
    }

    if (TaroNative.INSTANCE.isDebug()) {
      new StringBuilder()
          .append("measure outwidth:")
          .append(TaroNativeUtils.px2dip(outWidth))
          .append(",outheight:")
          .append(TaroNativeUtils.px2dip(outHeight))
          .append(", lines = ")
          .append(staticLayout.getLineCount())
          .append(", shouldCache = ")
          .append(shouldCache)
          .append(", data = ")
          .append(json);
    }

    // Both sizes round up to whole pixels, e.g. 120.2 x 40.0 becomes 121 x 40, so rounding never
    // shrinks the measured size.
    return YogaMeasureOutput.make(
      (float) Math.ceil(outWidth),
      (float) Math.ceil(outHeight)
    );
  }
}
