/*
 * A TextView whose position, size and padding come from an external Yoga layout pass instead of
 * from its parent: updateSize stores the computed box, and onMeasure and onLayout force the view
 * to it. setData takes the attribute and style objects from the parsed view data, applies the text
 * gradient and sets up or drops a blur helper that draw consults before normal drawing. updateSize
 * relies on setData having run first, because auto-sizing of the font is skipped while attributes
 * or styles are still null.
 */
package com.jd.silk.view.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.blur.ViewBlurDrawable;

import textmodel.ActivityKeys;
import textmodel.InteractionModule;
import textmodel.NetworkParamsBridge;

import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.silk.view.utils.interfaces.IBlur;
import com.jd.silk.yoga.text.TextMeasureFunction;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroValueUtils;

@SuppressLint("AppCompatCustomView")
public class TNTextView extends TextView
    implements YogaLayoutInfo, YogaChildLayoutInfo, IBlur {

  public static final int DEFAULT_MODE = 0;
  public NetworkParamsBridge attributes;
  public InteractionModule styles;

  /**
   * Box and padding from the Yoga pass, written only by updateSize; right and bottom are derived,
   * e.g. left 10 and width 100 give right 110.
   */
  public int yogaLeft, yogaTop, yogaWidth, yogaHeight,
      yogaPaddingLeft, yogaPaddingTop,
      yogaPaddingRight, yogaPaddingBottom;

  public boolean hasBorder = false;

  public ViewBlurDrawable blurHelper;
  public TNContext tnContext;

  public TNTextView(Context context) {
    super(context);
  }

  /**
   * Draws the plain TextView content without going through the blur check in draw.
   */
  @Override
  public final void drawContent(Canvas canvas) {
    super.draw(canvas);
  }

  @Override
  public final void draw(@NonNull Canvas canvas) {
    // When the blur helper reports it has drawn, normal drawing is skipped; a missing helper or a
    // false result falls through to the TextView drawing.
    if (blurHelper != null && blurHelper.drawBlur(canvas)) {
      return;
    }
    super.draw(canvas);
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public int getYogaTop() {
    return this.yogaTop;
  }

  @Override
  public int getYogaBottom() {
    return this.yogaTop + this.yogaHeight;
  }

  @Override
  public int getYogaLeft() {
    return this.yogaLeft;
  }

  @Override
  public int getYogaRight() {
    return this.yogaLeft + this.yogaWidth;
  }

  @Override
  public int getYogaPaddingTop() {
    return this.yogaPaddingTop;
  }

  @Override
  public int getYogaPaddingBottom() {
    return this.yogaPaddingBottom;
  }

  @Override
  public int getYogaPaddingLeft() {
    return this.yogaPaddingLeft;
  }

  @Override
  public int getYogaPaddingRight() {
    return this.yogaPaddingRight;
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      // Moves the view to the Yoga box, whatever bounds the parent passed; the nested layout call
      // sees the same bounds, so changed is false there and the recursion stops.
      this.layout(getYogaLeft(), getYogaTop(), getYogaRight(), getYogaBottom());
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Parent specs are ignored: a box such as 200x40 is measured as EXACTLY so TextView builds its
    // text layout, while a box with a zero side, e.g. 0x40, is set directly without measuring the
    // text.
    if (yogaWidth != 0 && yogaHeight != 0) {
      super.onMeasure(
          MeasureSpec.makeMeasureSpec(yogaWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(yogaHeight, MeasureSpec.EXACTLY));
    } else {
      setMeasuredDimension(yogaWidth, yogaHeight);
    }
  }

  public void setData(ActivityKeys viewData, boolean hasBorder) {
    this.hasBorder = hasBorder;
    attributes = viewData.getAttributes();
    styles = viewData.getStyles();
    setTag(-1717986919, "apm_valid_view");
    // Uses the stored Yoga size, which stays 0x0 until the first updateSize; updateSize applies
    // the gradient again with the real size.
    TaroValueUtils.applyGradient(yogaWidth, yogaHeight, hasBorder, styles, getPaint(), tnContext);

    if (tnContext == null || styles == null) {
      return;
    }

    // In this mode the view owns its blur helper: it is created once and reused while filterBlur
    // is positive, and released and cleared when filterBlur drops to zero or below; otherwise the
    // helper is whatever the styles supply.
    if (tnContext.isUseBlurOfImage()) {
      if (styles.filterBlur > 0) {
        if (blurHelper == null) {
          boolean isUseRef = tnContext.isUseBlurRef();
          blurHelper = new ViewBlurDrawable(this, isUseRef);
        }
        blurHelper.setBlurRadius(styles.filterBlur);
      } else {
        if (blurHelper == null) {
          return;
        }
        blurHelper.release();
        blurHelper = null;
      }
    } else {
      blurHelper = styles.getBlurUtils();
    }
  }

  @Override
  public final void updateSize(int left, int top, int width, int height, int paddingLeft,
      int paddingTop, int paddingRight, int paddingBottom) {
    // Auto-size runs only when the attributes request it, and only when the new size differs from
    // the stored one, so repeated calls with an unchanged box keep the current font size.
    if (attributes != null && attributes.needAutoSize && styles != null) {
      // Auto-size the text only when the laid-out size changed
      if (this.yogaWidth != width || this.yogaHeight != height) {
        // A missing line height is passed to the measurer as 0.
        float lineHeight = styles.lineHeight != null ? styles.lineHeight : 0F, fontSize = styles.textSize;
        int minFontSize = attributes.minFontSize;
        Integer maxLines = attributes.maxLines;
        String content = attributes.text;
        int gravity;
        // Same textAlign mapping as the manager's property update, without the vertical part,
        // which the measurer does not take.
        switch (styles.textAlign) {
          case 2:
            gravity = Gravity.LEFT;
            break;
          case 3:
            gravity = Gravity.CENTER_HORIZONTAL;
            break;
          case 4:
            gravity = Gravity.RIGHT;
            break;
          case 5:
            gravity = Gravity.FILL_HORIZONTAL;
            break;
          default:
            gravity = Gravity.NO_GRAVITY;
            break;
        }
        int lineBreakMode = styles.textOverflow;

        if (!TextUtils.isEmpty(content)) {
          // With a non-zero box the measurer picks a size between minFontSize and the style size
          // that fits the text into width by height; otherwise the style size is restored; both
          // are rounded to whole pixels.
          if (width != 0 && height != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.round(TextMeasureFunction.getAutoSize(fontSize, minFontSize,
                    maxLines, width,
                    height,
                    content, gravity, lineHeight, lineBreakMode)));
          } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(fontSize));
          }
        }
      }
    }

    // Stored only after auto-sizing, so the size comparison above sees the previous box.
    this.yogaLeft = left;
    this.yogaTop = top;
    this.yogaWidth = width;
    this.yogaHeight = height;

    this.yogaPaddingLeft = paddingLeft;
    this.yogaPaddingTop = paddingTop;
    this.yogaPaddingRight = paddingRight;
    this.yogaPaddingBottom = paddingBottom;

    // Real view padding mirrors the Yoga padding so the text is inset inside the measured box.
    this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    TaroValueUtils.applyGradient(width, height, hasBorder, styles, getPaint(), tnContext);
    // Triggers onMeasure and onLayout, which read the fields just stored.
    this.requestLayout();
  }

  public void setTnContext(TNContext tnContext) {
    this.tnContext = tnContext;
  }
}
