/*
 * Binds parsed DOM node data to TNTextView. parseData turns a JSON node into view data,
 * createViewInstance takes a view from a pool or builds one, updateProperties maps style and
 * attribute values onto the TextView and then hands the data to the view, and updateSize forwards
 * the Yoga box. receiveCommand answers bridge commands by calling tnContext.bridgeCallBack with
 * the callback id taken from the first parameter, and destroy releases the view's blur helper.
 */
package com.jd.silk.view.text;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.image.pool.FixedLineHeightSpan;
import app.image.pool.ViewPool;
import app.blur.ViewBlurDrawable;

import textmodel.ActivityKeys;
import textmodel.InteractionModule;
import textmodel.NetworkParamsBridge;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.silk.yoga.text.TextMeasureFunction;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNTextViewManager extends TNViewManager<TNTextView, ActivityKeys> {

  @Override
  public int getCode() {
    return 1;
  }

  @Override
  public ActivityKeys parseData(TNContext tnContext, JSONObject taroDom) {
    ActivityKeys activityKeys = new ActivityKeys(taroDom);
    activityKeys.parseProperty(tnContext);
    return activityKeys;
  }

  @Override
  public TNTextView createViewInstance(@NonNull TNContext tnContext, ActivityKeys viewData) {
    TNTextView view;
    // With pooling on, every view wraps a MutableContextWrapper so a pooled view can be pointed at
    // a new page's context.
    if (TaroNativeUtils.openViewPool()) {
      ViewPool viewPool = ViewPool.getInstance();
      view = null;
      if (tnContext != null) {
        // Pooled views are reused only when a context is given.
        TNTextView pooledView = viewPool.textPool.poll();
        if (pooledView != null) {
          // Pooled views wrap a mutable context that is pointed at the current page
          try {
            ((MutableContextWrapper) pooledView.getContext()).setBaseContext(tnContext.getContext());
            pooledView.setTnContext(tnContext);
          } catch (Exception e) {
            e.printStackTrace();
          }
          view = pooledView;
        }
      }
      if (view == null) {
        // The wrapper starts on the application context and is then pointed at the page context.
        Context context = tnContext.getContext().getApplicationContext();
        MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(context);
        mutableContextWrapper.setBaseContext(tnContext.getContext());
        view = new TNTextView(mutableContextWrapper);
        view.setTnContext(tnContext);
      }
    } else {
      view = new TNTextView(tnContext.getContext());
      view.setTnContext(tnContext);
    }
    return view;
  }

  @Override
  public void updateSize(TNContext tnContext, TNTextView view, int width, int height, int left, int top,
      int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    // The manager receives width and height before left and top, while the view takes left and top
    // first.
    view.updateSize(left, top, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom);
  }

  @Override
  public void updateProperties(TNContext tnContext, TNTextView view, ActivityKeys viewData, boolean styleDirty) {
    NetworkParamsBridge attributes = viewData.getAttributes();
    InteractionModule style = viewData.getStyles();
    if (attributes == null || style == null) {
      return;
    }
    if (style.positionType == 2) {
      view.bringToFront();
    }

    // Zero or negative maxLines means unlimited; the value is written back so the visible-text
    // code sees Integer.MAX_VALUE and returns the whole text.
    if (attributes.maxLines <= 0) {
      attributes.maxLines = Integer.MAX_VALUE;
    }
    view.setMaxLines(attributes.maxLines);

    // A missing or non-positive size defaults to 14dp in pixels, e.g. 42px at density 3, and is
    // stored back so auto-sizing in the view starts from it.
    float fontSize = (style.textSize != null && style.textSize > 0) ? style.textSize : TaroNativeUtils.dp2px(14.0F);
    style.textSize = fontSize;
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(fontSize));

    // Gradient text needs gradient colors, bgClip 3 and a text color of exactly 0; the flag
    // reaches both the background setup and setData.
    boolean hasGradient = style.bgGradientColors != null && style.bgGradientColors.length() > 0
        && style.bgClip == 3
        && style.textColor != null && style.textColor == 0;
    viewData.setBackgroundAndBorder(tnContext, view, hasGradient);

    // An explicit color is used unless the text is drawn with a gradient; a null color or a
    // gradient gives opaque black.
    if (style.textColor != null && !hasGradient) {
      view.setTextColor(style.textColor);
    } else {
      view.setTextColor(ColorStateList.valueOf(0xFF000000));
    }

    TextUtils.TruncateAt at = null;
    // "middle" takes priority; otherwise textOverflow 1 gives an end ellipsis, and any other value
    // leaves ellipsizing off.
    if ("middle".equals(attributes.ellipsizeMode)) {
      at = TextUtils.TruncateAt.MIDDLE;
    } else {
      if (style.textOverflow == 1) {
        at = TextUtils.TruncateAt.END;
      }
    }
    view.setEllipsize(at);

    int gravity;
    switch (style.textAlign) {
      case 2: gravity = Gravity.LEFT; break;
      case 3: gravity = Gravity.CENTER_HORIZONTAL; break;
      case 4: gravity = Gravity.RIGHT; break;
      case 5: gravity = Gravity.FILL_HORIZONTAL; break;
      default: gravity = Gravity.NO_GRAVITY; break;
    }
    // Vertical alignment is ORed onto the horizontal one, e.g. textAlign 3 with verticalAlign 2
    // gives CENTER_HORIZONTAL | CENTER_VERTICAL; other verticalAlign values add nothing.
    switch (style.verticalAlign) {
      case 1: gravity |= Gravity.TOP; break;
      case 2: gravity |= Gravity.CENTER_VERTICAL; break;
      case 3: gravity |= Gravity.BOTTOM; break;
    }
    view.setGravity(gravity);
    // With extra spacing at zero, multiplier 1 and font padding off, line height comes only from
    // FixedLineHeightSpan.
    view.setLineSpacing(0, 1.0f);

    view.setAlpha(style.opacity);
    view.setIncludeFontPadding(false);

    // Runs after the size and color setup, and stores the attributes and styles that updateSize
    // later reads for auto-sizing.
    view.setData(viewData, hasGradient);

    // Both branches treat null text as empty and cover the whole text with FixedLineHeightSpan
    // only for a positive line height; they differ in whether weight and family go into a span or
    // a typeface.
    if (TaroNativeUtils.isUseTextSpan()) {
      Spannable spannable = TextMeasureFunction.spannedFromStyle(attributes.text == null ? "" : attributes.text,
          style.fontWeight, style.fontFamily);
      if (style.lineHeight != null && style.lineHeight > 0) {
        spannable.setSpan(new FixedLineHeightSpan(style.lineHeight), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      view.setText(spannable);
    } else {
      Typeface typeface = Typeface.DEFAULT;
      if (!TextUtils.isEmpty(style.fontFamily) || !TextUtils.isEmpty(style.fontWeight)) {
        String typefaceValue = TaroNativeUtils.transFamilyAndWeight(style.fontFamily, style.fontWeight);
        typeface = TaroNativeUtils.typeface(typefaceValue);
      }
      view.setTypeface(typeface);

      Float h = style.lineHeight;
      // The negated comparison also sends NaN to the plain-text path.
      if (h == null || !(h > 0)) {
        view.setText(attributes.text == null ? "" : attributes.text);
      } else {
        SpannableStringBuilder spannable = new SpannableStringBuilder(attributes.text == null ? "" : attributes.text);
        spannable.setSpan(new FixedLineHeightSpan(style.lineHeight), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
      }
    }
  }

  public static void sendVisibleText(TNTextView textView, TNContext tnContext, JSONArray params) {
    visibleTextOf(textView, tnContext, params);
  }

  /**
   * Any exception, a missing layout or no visible line leaves the result empty, and the callback
   * is still sent with the id from params[0].
   */
  private static void visibleTextOf(final TNTextView textView,
                                    final TNContext tnContext, final JSONArray params) {
    String result = "";
    try {
      final Layout layout = textView.getLayout();
      if (layout != null && textView.getMaxLines() > 0) {
        final CharSequence content = textView.getText();
        final int maxLines = textView.getMaxLines();
        if (maxLines == Integer.MAX_VALUE) {
          result = content.toString();
        } else {
          int line = Math.min(maxLines - 1, layout.getLineCount() - 1);
          if (line >= 0) {
            int eLineStart = layout.getEllipsisStart(line);
            int end = eLineStart > 0 ? Math.min(layout.getLineStart(line) + eLineStart, content.length())
                : Math.min(layout.getLineEnd(line), content.length());
            result = content.subSequence(0, end).toString();
          }
        }
      }
    } catch (Exception ignored) {
    }
    tnContext.bridgeCallBack(params.optInt(0), result);
  }

  @Override
  public void destroy(TNTextView view) {
    // Releasing here stops a discarded or pooled view from keeping its blur helper.
    if (view != null) {
      ViewBlurDrawable blurHelper = view.blurHelper;
      if (blurHelper != null) {
        blurHelper.release();
        view.blurHelper = null;
      }
    }
  }

  @Override
  public void receiveCommand(TNTextView view, String x, TNContext tnContext, JSONArray params) {
    if (x == null || view == null || tnContext == null) {
      return;
    }
    switch (x) {
      case "getText":
        int callbackId = params.optInt(0);
        JSONObject callbackData = new JSONObject();
        try {
          final String content = view.getText().toString();
          callbackData.put("text", content);
          int lineCount = view.getLineCount();
          int maxLines = view.getMaxLines();
          // Reports lines capped at a positive maxLines, e.g. 5 laid-out lines with maxLines 3
          // give 3.
          callbackData.put("lineCount", maxLines > 0 && lineCount > maxLines ? maxLines : lineCount);
        } catch (JSONException ignored) {
        }
        tnContext.bridgeCallBack(callbackId, callbackData);
        break;
      case "getVisibleText":
        if (params != null && params.length() > 0) {
          // Posted to the view's message queue so it runs after work already queued there, such as
          // a pending layout; the task form holds the context and view weakly, the lambda
          // strongly.
          view.post(TaroNativeUtils.useRefRunnable() ? new VisibleTextTask(tnContext, view, params.optInt(0)) :
              () -> visibleTextOf(view, tnContext, params));
        }
        break;
      case "setText":
        JSONObject textParams = params.optJSONObject(0);
        if (textParams != null) {
          // With no "text" key org.json's optString yields an empty string, which clears the text.
          view.setText(textParams.optString("text"));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the page context and view weakly so a queued task does not keep them alive; if either
   * has been collected, no callback is sent at all, unlike visibleTextOf, and otherwise the result
   * is computed the same way.
   */
  public static final class VisibleTextTask implements Runnable {
    public final WeakReference<TNContext> contextRef;
    public final WeakReference<TNTextView> viewRef;
    public final int callbackId;

    public VisibleTextTask(TNContext context, TNTextView textView, int callbackId) {
      contextRef = new WeakReference<>(context);
      viewRef = new WeakReference<>(textView);
      this.callbackId = callbackId;
    }

    @Override
    public final void run() {
      final TNContext context = contextRef.get();
      final TNTextView textView = viewRef.get();
      if (context == null || textView == null) {
        return;
      }
      String result = "";
      try {
        final Layout layout = textView.getLayout();
        if (layout != null && textView.getMaxLines() > 0) {
          final CharSequence content = textView.getText();
          final int maxLines = textView.getMaxLines();
          if (maxLines == Integer.MAX_VALUE) {
            result = content.toString();
          } else {
            int line = Math.min(maxLines - 1, layout.getLineCount() - 1);
            if (line >= 0) {
              int eLineStart = layout.getEllipsisStart(line);
              int end = eLineStart > 0 ? Math.min(layout.getLineStart(line) + eLineStart, content.length())
                  : Math.min(layout.getLineEnd(line), content.length());
              result = content.subSequence(0, end).toString();
            }
          }
        }
      } catch (Exception ignored) {
      }
      context.bridgeCallBack(callbackId, result);
    }
  }

}
