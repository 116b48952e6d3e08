/*
 * A custom Android View that lays out and draws a styled Spannable itself through a
 * TextLayoutBuilder, without an inner TextView. setText and the style setters fill fields, and
 * updateLayout copies those fields into the builder's configuration, clearing the builder's cached
 * layout whenever a value differs, then stores the built Layout in mLayout. onMeasure feeds the
 * available width into that pass, and measureLayout derives a vertical offset from vertical
 * gravity that onDraw applies when it translates the canvas. A touch resolves to the react tag of
 * the shortest ReactTagSpan under it. Background, border and overflow calls go to
 * BackgroundStyleApplicator or to a ReactViewBackgroundManager, depending on a feature flag.
 */
package com.zenvevik.core.react.views.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.core.graphics.drawable.b_2;
import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.facebook.common.logging.FLog;
import com.zenvevik.core.react.bridge.ReactContext;
import com.zenvevik.core.react.internal.SystraceSection;
import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlags;
import com.zenvevik.core.react.uimanager.BackgroundStyleApplicator;
import com.zenvevik.core.react.uimanager.LengthPercentage;
import com.zenvevik.core.react.uimanager.LengthPercentageType;
import com.zenvevik.core.react.uimanager.PixelUtil;
import com.zenvevik.core.react.uimanager.PointerEvents;
import com.zenvevik.core.react.uimanager.ReactAccessibilityDelegate;
import com.zenvevik.core.react.uimanager.ReactCompoundView;
import com.zenvevik.core.react.uimanager.ReactPointerEventsView;
import com.zenvevik.core.react.uimanager.style.BackgroundImageLayer;
import com.zenvevik.core.react.uimanager.style.BorderRadiusProp;
import com.zenvevik.core.react.uimanager.style.BorderStyle;
import com.zenvevik.core.react.uimanager.style.LogicalEdge;
import com.zenvevik.core.react.uimanager.style.Overflow;
import com.zenvevik.core.react.views.text.internal.span.ReactTagSpan;
import com.zenvevik.core.react.views.text.internal.span.TextInlineImageSpan;
import com.zenvevik.core.react.views.view.ReactViewBackgroundManager;
import com.zenvevik.core.yoga.YogaMeasureMode;
import com.zenvevik.thirdparty.fbui.textlayoutbuilder.TextLayoutBuilder;

import java.util.List;

/**
 * Implements ReactCompoundView through reactTagForTouch and ReactPointerEventsView through
 * getPointerEvents. The text state lives in the fields below and reaches the drawn output only
 * through updateLayout.
 */
public class TDTextView extends View implements ReactCompoundView, ReactPointerEventsView {

    /**
     * Zero-size params given to a view that has none in setText, and on every recycle; being
     * static, one instance is shared by every view of this class.
     */
    private static final ViewGroup.LayoutParams EMPTY_LAYOUT_PARAMS = new ViewGroup.LayoutParams(0, 0);
    /**
     * Kept for the view's lifetime, so each updateLayout compares against the previous
     * configuration and clears the cached layout only for settings that changed;
     * getmTextLayoutBuilder exposes it to callers.
     */
    private TextLayoutBuilder mTextLayoutBuilder = new TextLayoutBuilder();
    private PointerEvents mPointerEvents = PointerEvents.AUTO;
    private ReactViewBackgroundManager mReactBackgroundManager;

    /**
     * Copied from each TDTextUpdate; it gates the inline image span walks in verifyDrawable,
     * invalidateDrawable and the attach, detach and temporary-detach callbacks.
     */
    private boolean mContainsImages;
    /**
     * Text size in pixels, rounded up by setFontSize, with 14 as the initView default.
     * updateLayout hands the builder its int value, applyTextAttributes sets the exact float on
     * the layout paint, and setLetterSpacing divides by it.
     */
    private float mTextSize;
    private float mMinimumFontSize;
    /**
     * Current text; when null, updateLayout drops mLayout and returns. getText and getSpanned both
     * return it.
     */
    private Spannable mSpanned;
    /**
     * When true, onDraw runs the fitting helper, updateLayout passes no ellipsis location, and
     * setFontSize converts from SP rather than DIP.
     */
    private boolean mAdjustsFontSizeToFit;
    /**
     * Result of the last updateLayout. It stays null until an unconditional pass from
     * measureLayout, because setText passes onlyIfLaidOut and so builds nothing on a fresh view.
     */
    private Layout mLayout;
    /**
     * Set by the setters that affect fitting, and cleared by onDraw just before the fitting helper
     * runs, so fitting happens once per pending change.
     */
    private boolean mShouldAdjustSpannableFontSize;
    /**
     * Letter spacing as a fraction of mTextSize, the em unit that Paint.setLetterSpacing takes, as
     * computed by setLetterSpacing.
     */
    private float mLetterSpacing;
    private float mLineSpacingMultiplier = 1.0f;
    private float mLineSpacingExtra = 0.0f;
    private Layout.Alignment mLayoutAlign;
    /**
     * Offsets onDraw applies before drawing the layout. The Y offset is set by measureLayout and
     * already includes the top padding, while the X offset is added to the left padding.
     */
    private float textLayoutTranslationY = 0f;
    private float textLayoutTranslationX = 0f;
    /**
     * Read only when the measure-line flag is on and mNumberOfLines is unbounded; a value of 1
     * then caps the layout at one line.
     */
    private int maxLine;
    /**
     * With the background applicator flag on, any value other than VISIBLE makes onDraw clip to
     * the padding box.
     */
    private Overflow mOverflow = Overflow.VISIBLE;
    /**
     * Specs from the last full onMeasure. onDraw also reuses the height spec when it has to build
     * a missing layout.
     */
    private int mOriginWidthMeasureSpec;
    private int mOriginHeightMeasureSpec;
    private boolean mIncludeFontPadding = false;

    /**
     * Path of the current text selection.
     */
    private Path mSelectionPath;

    /**
     * Whether {@link #mSelectionPath} has to be rebuilt.
     */
    private boolean mSelectionPathNeedsUpdate;

    private boolean mTextIsSelectable;
    /**
     * Content width in pixels: the width spec size minus the horizontal padding. When it is 0 or
     * negative, updateLayout hands the builder width mode 0 instead of 1.
     */
    private int mWidth;
    /**
     * Integer.MAX_VALUE means no line limit; setNumberOfLines stores 0 as that value.
     */
    private int mNumberOfLines;
    /**
     * Honoured only while lines are bounded and font fitting is off; otherwise updateLayout passes
     * null.
     */
    private TextUtils.TruncateAt mEllipsizeLocation;
    private int mTextBreakStrategy;
    private int mLinkifyMaskType;

    private int mJustificationMode;
    private int mHyphenationFrequency;

    /**
     * All defaults come from initView, which recycleView also calls.
     */
    public TDTextView(Context context) {
        super(context);
        initView();

    }

    /**
     * Horizontal gravity is stored from each update's text align. Vertical gravity chooses the
     * offset in measureLayout: BOTTOM and CENTER_VERTICAL shift the text, and any other value
     * keeps it at the top.
     */
    private int mGravityHorizontal;
    private int mGravityVertical;
    /**
     * Resets the style fields to their defaults so that a recycled view starts out like a new one.
     * It also drops the text and layout and clears the measure cache, so the next measure builds a
     * layout from scratch. The break strategy, justification and hyphenation defaults are set only
     * on the API levels that define them.
     */
    private void initView() {
        // Null on the first call from the constructor; on recycle, the previous manager is cleaned
        // up before it is replaced.
        if (mReactBackgroundManager != null) {
            mReactBackgroundManager.cleanup();
        }

        mReactBackgroundManager = new ReactViewBackgroundManager(this);

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

        mPointerEvents = PointerEvents.AUTO;
        mNumberOfLines = Integer.MAX_VALUE;
        mAdjustsFontSizeToFit = false;
        mLinkifyMaskType = 0;
        mTextIsSelectable = false;
        mShouldAdjustSpannableFontSize = false;
        mEllipsizeLocation = null;
        mTextSize = 14.0f;
        // NaN until setMinimumFontSize is called; onDraw passes it unchanged to the fitting
        // helper.
        mMinimumFontSize = Float.NaN;
        mLetterSpacing = 0.0f;
        mOverflow = Overflow.VISIBLE;
        mSpanned = null;
        mLayout = null;

        invalidateMeasureCache();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTextBreakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Set default value of justification mode
            mJustificationMode = Layout.JUSTIFICATION_MODE_NONE;
        }
        mGravityVertical = Gravity.TOP;
        mGravityHorizontal = Gravity.START;
        mIncludeFontPadding = false;
        mLayoutAlign = Layout.Alignment.ALIGN_NORMAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE;
        }
        mContainsImages = false;
        mSelectionPath = new Path();
    }

    /** Set the text, this would set spannable for us. */
    public void setText(TDTextUpdate tdTextUpdate) {
        // Copies text, alignment, padding, text align, break strategy and justification from the
        // update before refreshing the layout.
        mContainsImages = tdTextUpdate.containsImages();
        // A view without layout params gets the shared zero-size ones before the layout is
        // requested below.
        if (getLayoutParams() == null) {
            setLayoutParams(EMPTY_LAYOUT_PARAMS);
        }

        mSpanned = tdTextUpdate.getText();
        mLayoutAlign = tdTextUpdate.getmAlignment();
        float paddingLeft = tdTextUpdate.getPaddingLeft();
        float paddingTop = tdTextUpdate.getPaddingTop();
        float paddingRight = tdTextUpdate.getPaddingRight();
        float paddingBottom = tdTextUpdate.getPaddingBottom();
        // A -1 on any side skips the whole padding update, so all four sides apply together or not
        // at all; values are floored, e.g. 12.7 becomes 12.
        if (paddingLeft != -1 && paddingTop != -1
                && paddingRight != -1 && paddingBottom != -1) {
            setPadding((int) Math.floor(paddingLeft), (int) Math.floor(paddingTop),
                    (int) Math.floor(paddingRight), (int) Math.floor(paddingBottom));
        }
        int textAlign = tdTextUpdate.getTextAlign();
        if (textAlign != getGravityHorizontal()) {
            setGravityHorizontal(textAlign);
        }
        // Both settings exist only on newer API levels, so older devices keep the defaults from
        // initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getBreakStrategy() != tdTextUpdate.getTextBreakStrategy()) {
            setBreakStrategy(tdTextUpdate.getTextBreakStrategy());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getJustificationMode() != tdTextUpdate.getJustificationMode()) {
            setJustificationMode(tdTextUpdate.getJustificationMode());
        }
        // Passes true, so on a view with no layout yet nothing is built here; clearing the measure
        // cache and requesting layout makes the next onMeasure build it at the current width.
        updateLayout(true);
        invalidateMeasureCache();
        requestLayout();
        invalidate();
    }

    /**
     * Falls back to BREAK_STRATEGY_SIMPLE below API 23, where initView leaves mTextBreakStrategy
     * unset.
     */
    private int getBreakStrategy() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? mTextBreakStrategy : Layout.BREAK_STRATEGY_SIMPLE;
    }

    /**
     * Pushes the view's fields into the builder configuration and rebuilds mLayout. Each block
     * compares one field with the configuration and, only when they differ, writes it and sets
     * mTextLayoutBuilder.b to null. With onlyIfLaidOut true, the call does nothing until a layout
     * exists, but null text still drops the layout.
     */
    private void updateLayout(boolean onlyIfLaidOut) {

        if (mSpanned == null) {
            mLayout = null;
            return;
        }

        if (mLayout == null && onlyIfLaidOut) {
            return;
        }

        // Whenever a builder setting changes, its cached layout (field b) is dropped so it gets rebuilt.
        TextLayoutBuilder.a_2 config = mTextLayoutBuilder.a;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int justificationMode = getJustificationMode();
            if (config.p != justificationMode) {
                config.p = justificationMode;
                mTextLayoutBuilder.b = null;
            }
        }

        // An ellipsis location is used only with a line limit and without font fitting. For
        // example, numberOfLines 2 with END keeps END, while unbounded lines or
        // adjustsFontSizeToFit pass null.
        TextUtils.TruncateAt ellipsizeLocation =
                (mNumberOfLines != Integer.MAX_VALUE && !mAdjustsFontSizeToFit) ? mEllipsizeLocation : null;

        mTextLayoutBuilder.c = true;
        mTextLayoutBuilder.b(getResources().getDisplayMetrics().density);
        if (config.j != ellipsizeLocation) {
            config.j = ellipsizeLocation;
            mTextLayoutBuilder.b = null;
        }

        mTextLayoutBuilder.c(mSpanned);
        // The builder's size comes from the truncated int value, so 14.6 px is stored as 14 there;
        // applyTextAttributes later sets the exact float on the resulting layout's paint.
        if (config.a.getTextSize() != (int) mTextSize) {
            config.a();
            config.a.setTextSize((int) mTextSize);
            mTextLayoutBuilder.b = null;
        }

        // Width and width mode: 0 when no width is known yet, 1 for an exact width.
        int textWidth = mWidth <= 0 ? 0 : 1;
        if (config.b != mWidth || config.c != textWidth) {
            config.b = mWidth;
            config.c = textWidth;
            mTextLayoutBuilder.b = null;
        }

        // With the measure-line flag on, an unbounded view whose maxLine is 1 is built with one
        // line. Otherwise mNumberOfLines is used as it is, which is Integer.MAX_VALUE when there
        // is no limit.
        int maximumNumberOfLines = ReactNativeFeatureFlags.getEnableMeasureLine()
                && mNumberOfLines == Integer.MAX_VALUE
                && maxLine == 1
                ? 1
                : mNumberOfLines;
        if (config.k != maximumNumberOfLines) {
            config.k = maximumNumberOfLines;
            mTextLayoutBuilder.b = null;
        }

        // An RTL layout direction selects one heuristic and every other direction selects the
        // other; like the other settings, the builder is changed only when the choice differs.
        TextDirectionHeuristicCompat textDirectionHeuristicCompat = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                ? TextDirectionHeuristicsCompat.d
                :  TextDirectionHeuristicsCompat.c;
        if (config.m != textDirectionHeuristicCompat) {
            config.m = textDirectionHeuristicCompat;
            mTextLayoutBuilder.b = null;
        }

        float spacingAdd = mLineSpacingExtra;
        float spacingMulti = mLineSpacingMultiplier;

        // Line spacing only applies while no fixed line height (field g) is set.
        if (config.g == Float.MAX_VALUE) {
            if(config.e != spacingMulti) {
                config.e = spacingMulti;
                mTextLayoutBuilder.b = null;
            }
        }

        if (config.g == Float.MAX_VALUE) {
            if(config.f != spacingAdd) {
                config.f = spacingAdd;
                mTextLayoutBuilder.b = null;
            }
        }

        float mLetterSpacing = this.mLetterSpacing;

        if (config.a.getLetterSpacing() != mLetterSpacing) {
            config.a();
            config.a.setLetterSpacing(mLetterSpacing);
            mTextLayoutBuilder.b = null;
        }

        if (config.h != mIncludeFontPadding) {
            config.h = mIncludeFontPadding;
            mTextLayoutBuilder.b = null;
        }

        if (config.n != mTextBreakStrategy) {
            config.n = mTextBreakStrategy;
            mTextLayoutBuilder.b = null;
        }

        if (config.l != mLayoutAlign) {
            config.l = mLayoutAlign;
            mTextLayoutBuilder.b = null;
        }

        // The value is stored on every API level, but the cached layout is cleared for it only
        // from API 23.
        if (config.o != mHyphenationFrequency) {
            config.o = mHyphenationFrequency;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTextLayoutBuilder.b = null;
            }
        }

        if (config.n != mTextBreakStrategy) {
            config.n = mTextBreakStrategy;
            mTextLayoutBuilder.b = null;
        }

        // Takes the layout for the current configuration, then applyTextAttributes puts the exact
        // float text size on its paint.
        mLayout = mTextLayoutBuilder.a();
        applyTextAttributes();
    }
    /**
     * Builds the layout unconditionally and sets textLayoutTranslationY from vertical gravity,
     * using the height resolved from the layout height against the spec. With an EXACTLY spec of
     * 200 and 10 px padding on top and bottom, vspace is 180, so a 60 px layout is offset 130 at
     * BOTTOM, 70 when centered and 10 at the top. BOTTOM never shifts when the text is taller than
     * vspace, while CENTER_VERTICAL goes negative: vspace 40 with a 60 px layout gives 10 - 10 =
     * 0.
     */
    public void measureLayout(int heightMeasureSpec) {
        updateLayout(false);
        float more = 0;
        int layoutHeight = mLayout != null ? mLayout.getHeight() : 0;
        int height = View.resolveSize(layoutHeight, heightMeasureSpec);
        // An empty or missing layout gets offset 0, with no top padding added.
        if (layoutHeight == 0) {
            textLayoutTranslationY = 0;
            return;
        }

        int vspace = (height - getPaddingTop() - getPaddingBottom());

        switch (mGravityVertical) {
            case Gravity.BOTTOM:
                if (vspace - layoutHeight >= 0) {
                    more = vspace - layoutHeight;
                }
                break;
            case Gravity.CENTER_VERTICAL:
                more = (vspace - layoutHeight) / 2.0f;
                break;
            default:
                break;
        }
        textLayoutTranslationY = getPaddingTop() + more;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout width comes from the width spec and the vertical offset from the height spec,
        // so identical specs reuse both. Content and setting changes clear the cached specs, so the
        // next measure recomputes the width and offset.
        if (mOriginWidthMeasureSpec == widthMeasureSpec
                && mOriginHeightMeasureSpec == heightMeasureSpec
        ) {
            // Same specs as last time: keep the current text layout.
            super.onMeasure(mOriginWidthMeasureSpec, mOriginHeightMeasureSpec);
            return ;
        }

        mOriginWidthMeasureSpec = widthMeasureSpec;
        mOriginHeightMeasureSpec = heightMeasureSpec;

        // Padding comes off the spec size, e.g. 300 px with 16 px on each side leaves 268 px. This
        // has to run before measureLayout, whose updateLayout call reads mWidth.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        measureLayout(heightMeasureSpec);

        // The view's own size comes from the default View measurement with the original specs, not
        // from the height of the text layout.
        super.onMeasure(mOriginWidthMeasureSpec, mOriginHeightMeasureSpec);

    }

    /**
     * Draws the text layout and runs font fitting first when it is pending. Any exception goes to
     * the React context's exception handler when one exists and is logged otherwise, so a drawing
     * failure does not leave onDraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try (SystraceSection s = new SystraceSection("TDTextView.onDraw")) {
            super.onDraw(canvas);
            if(mLayout == null) {
                // Builds a missing layout from the last cached height spec, which is 0 after
                // invalidateMeasureCache.
                this.measureLayout(
                        mOriginHeightMeasureSpec
                );
            }

            // The flag is cleared before the helper runs, and the helper gets the view's current
            // size with both modes EXACTLY. Afterwards the layout is rebuilt unconditionally from
            // mSpanned, so any change the helper made to the text is laid out again.
            if(mAdjustsFontSizeToFit) {
                if(getSpanned() != null && mShouldAdjustSpannableFontSize) {
                    mShouldAdjustSpannableFontSize = false;
                    TDTextLayoutManagerHelper.adjustSpannableFontToFitWithLayout(
                            this.mLayout,
                            this.getSpanned(),
                            this.getWidth(),
                            YogaMeasureMode.EXACTLY,
                            this.getHeight(),
                            YogaMeasureMode.EXACTLY,
                            this.mMinimumFontSize,
                            this.mNumberOfLines,
                            this.mIncludeFontPadding,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ?getBreakStrategy() : Layout.BREAK_STRATEGY_SIMPLE,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    ? mHyphenationFrequency : Layout.HYPHENATION_FREQUENCY_NONE,
                            Layout.Alignment.ALIGN_NORMAL
                    );
                    mSpanned = getSpanned();
                    this.updateLayout(false);
                }
            }

            if(mLayout != null) {
                // Clips to the area inside the left, right and bottom padding, shifted by the
                // scroll offsets; the top edge uses only scrollY because the Y translation already
                // carries the top padding.
                canvas.save();
                canvas.clipRect(
                        (float) (getPaddingLeft() + getScrollX()),
                        (float) getScrollY(),
                        (float) (getWidth() - getPaddingRight() + getScrollX()),
                        (float) (getHeight() - getPaddingBottom() + getScrollY()));
                canvas.translate(getPaddingLeft() + textLayoutTranslationX, textLayoutTranslationY);

                mLayout.draw(canvas);
                canvas.restore();
            }
            // With the applicator flag, clipping happens only for overflow other than VISIBLE;
            // otherwise the background manager decides.
            if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
                if (mOverflow != Overflow.VISIBLE) {
                    BackgroundStyleApplicator.clipToPaddingBox(this, canvas);
                }
            } else {
                mReactBackgroundManager.maybeClipToPaddingBox(canvas);
            }
        } catch (Exception e) {
            if (getReactContext() != null &&
                    getReactContext().getExceptionHandler() != null) {
                getReactContext().getExceptionHandler().handleException(e);
            } else {
                FLog.e(
                        "ReactNative",
                        "Crash in TDTextView.onDraw: " + e.getMessage());
            }
        }
    }

    /**
     * Left empty: the view has no children, and the text layout is built in onMeasure and onDraw.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {}

    /**
     * Builds a layout on a caller-supplied builder from measure specs. The spec mode maps to a
     * builder width mode (UNSPECIFIED 0, EXACTLY 1, AT_MOST 2), which is stored with the spec
     * size, and as in updateLayout a changed width or mode clears the builder's cached layout.
     * Only density, text and width are set here; the rest of the configuration stays as the caller
     * left it.
     */
    public static Layout createTextLayout(
            Context context,
            TextLayoutBuilder textLayoutBuilder,
            int widthMeasureSpec,
            int heightMeasureSpec,
            CharSequence newSpanned
    ) {
        textLayoutBuilder.c = false;

        int textFlag;

        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                textFlag = 0;
                break;
            case MeasureSpec.AT_MOST:
                textFlag = 2;
                break;
            case MeasureSpec.EXACTLY:
                textFlag = 1;
                break;
            default:
                throw new IllegalStateException(
                        "Unexpected size mode: " + MeasureSpec.getMode(widthMeasureSpec));
        }

        textLayoutBuilder
                .b(context.getResources().getDisplayMetrics().density);
        textLayoutBuilder.c(newSpanned);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (textLayoutBuilder.a.b != width || textLayoutBuilder.a.c != textFlag) {
            textLayoutBuilder.a.b = width;
            textLayoutBuilder.a.c = textFlag;
            textLayoutBuilder.b = null;
        }

        return textLayoutBuilder.a();
    }
    /**
     * Applies the text size directly to the paint of the current layout.
     */
    private void applyTextAttributes() {
        if (mLayout != null) {
            // Runs after every rebuild and after setLetterSpacing. It sets only the size, so the
            // other paint values stay as they were built.
            mLayout.getPaint().setTextSize(mTextSize);
        }
    }

    /** @return the Context passed into this {@link TDTextView}. */
    private ReactContext getReactContext() {
        // A TintContextWrapper is unwrapped once, and the result is cast to ReactContext, so the
        // base context must be one.
        Context context = getContext();
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }
        return (ReactContext) context;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (mLayout != null) {
            invalidate();
        }
    }

    /**
     * Removes every BackgroundColorSpan in the text, not only the ones setSelection added, then
     * marks the selection path stale and redraws. The instanceof test also fails for null text, so
     * without text nothing happens.
     */
    public void clearSelection() {
        if (mSpanned instanceof Spannable) {
            BackgroundColorSpan[] spans = ((Spannable) mSpanned)
                    .getSpans(0, mSpanned.length(), BackgroundColorSpan.class);
            for (BackgroundColorSpan span : spans) {
                ((Spannable) mSpanned).removeSpan(span);
            }
            mSelectionPathNeedsUpdate = true;
            invalidate();
        }
    }

    private Path getSelectionPath() {
        if (mSelectionPathNeedsUpdate) {
            mSelectionPath.reset();
            mSelectionPathNeedsUpdate = false;
        }
        return mSelectionPath;
    }

    /**
     * Maps a touch point to the react tag of the innermost ReactTagSpan at the touched character,
     * falling back to this view's id when there is no layout, no span text, or a touch outside the
     * line's text.
     */
    @Override
    public int reactTagForTouch(float touchX, float touchY) {
        CharSequence content = getText();
        int id = getId();

        int touchX_int = (int) touchX;
        int touchY_int = (int) touchY;

        Layout layout = mLayout;
        if (layout == null) {
            return id;
        }

        // The line comes from y, and x must then lie within that line's left and right extent;
        // e.g. for a line drawn from 0 to 120 px, a touch at x 150 returns the view id.
        int verticalBsLine = layout.getLineForVertical(touchY_int);
        int horizontalBsLineLeft = (int) layout.getLineLeft(verticalBsLine);
        int horizontalBsLineRight = (int) layout.getLineRight(verticalBsLine);

        if (!(content instanceof Spanned)) {
            return id;
        }

        if (touchX_int < horizontalBsLineLeft || touchX_int > horizontalBsLineRight) {
            // The touch lies outside the text of this line.
            return id;
        }

        Spanned spanned = (Spanned) content;

        final int touchCharOffset;
        // An out-of-bounds failure while finding the character offset is logged, and the view id
        // is returned.
        try {
            touchCharOffset =
                    layout.getOffsetForHorizontal(
                            verticalBsLine,
                            (float) touchX_int);
        } catch (ArrayIndexOutOfBoundsException ex) {
            FLog.e(
                    "ReactNative",
                    "Crash in HorizontalMeasurementProvider: " + ex.getMessage());
            return id;
        }
        final ReactTagSpan[] children =
                spanned.getSpans(
                        touchCharOffset, touchCharOffset, ReactTagSpan.class);

        // Among the spans covering the offset, the shortest wins, so a nested span beats its
        // parent: with an outer span of 0..8 and an inner one of 0..4, the inner tag is returned.
        // Because the test uses <=, a tie goes to the later span in the array. The text length is
        // the starting bound, and no span can be longer.
        if (children != null && children.length > 0) {
            int deepestRelevantSpanPriority = content.length();

            for (int i = 0; i < children.length; i++) {
                ReactTagSpan span = children[i];
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                if (spanEnd < touchCharOffset) {
                    // It's possible for a passed-in offset to be beyond the end of an
                    // embedded span (but still within the bounds of the containing
                    // span).  We don't want to allow this event to target that span,
                    // but do still want to allow it to potentially target a containing
                    // span (since it lies between the containing span's start and end
                    // indices.) e.g. <Text><Text>asdf</Text>asdf</Text>
                    continue;
                }

                int spanPriority = spanEnd - spanStart;
                if (spanPriority <= deepestRelevantSpanPriority) {
                    deepestRelevantSpanPriority = spanPriority;
                    id = span.getReactTag();
                }
            }
        }

        return id;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!PointerEvents.canBeTouchTarget(mPointerEvents)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns a pooled view to its initial state: defaults through initView, background styles
     * reset when the applicator flag is on, the shared zero-size params, and enabled set to true.
     */
    public void recycleView() {
        this.initView();

        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.reset(this);
        }

        setLayoutParams(EMPTY_LAYOUT_PARAMS); // reset any layout params
        setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b_2.c(this);
        }
    }

    public Spannable getSpanned() {
        return mSpanned;
    }

    public TextLayoutBuilder getmTextLayoutBuilder() {
        return this.mTextLayoutBuilder;
    }

    /**
     * Replaces the text without rebuilding the layout and marks fitting as pending for the next
     * onDraw.
     */
    public void setSpanned(Spannable spanned) {
        this.mSpanned = spanned;
        this.mShouldAdjustSpannableFontSize = true;
    }

    /**
     * Converts from DIP to pixels and divides by the current text size; e.g. 2 dp at density 2 is
     * 4 px, which over a 28 px text size gives about 0.143. NaN input is ignored. The result
     * depends on mTextSize at call time, and the builder sees the new spacing only at the next
     * updateLayout.
     */
    public void setLetterSpacing(float newLetterSpacingDip) {
        if (Float.isNaN(newLetterSpacingDip)) {
            return;
        }

        // Letter spacing is kept relative to the text size.
        float newLetterSpacingPixel = newLetterSpacingDip;
        newLetterSpacingPixel = PixelUtil.toPixelFromDIP(newLetterSpacingPixel);

        mLetterSpacing = newLetterSpacingPixel / mTextSize;
        applyTextAttributes();
    }

    /**
     * Read by setFontSize at call time, so it must be set before the font size for the SP
     * conversion to apply; it rebuilds nothing by itself.
     */
    public void setAdjustFontSizeToFit(boolean adjustsFontSizeToFit) {
        mAdjustsFontSizeToFit = adjustsFontSizeToFit;
    }

    public void setMinimumFontSize(float minimumFontSize) {
        mMinimumFontSize = minimumFontSize;
        mShouldAdjustSpannableFontSize = true;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * 0 means no limit and is stored as Integer.MAX_VALUE, while 3 stays 3; either way, fitting is
     * marked as pending.
     */
    public void setNumberOfLines(int numberOfLines) {
        mNumberOfLines = numberOfLines == 0 ? Integer.MAX_VALUE : numberOfLines;
        mShouldAdjustSpannableFontSize = true;
    }

    public void setEllipsizeLocation(TextUtils.TruncateAt ellipsizeLocation) {
        mEllipsizeLocation = ellipsizeLocation;
    }

    public void setTextIsSelectable(boolean isSelectable) {
    }

    /**
     * Null or an unrecognised string falls back to VISIBLE for this view's own clipping, while the
     * raw string goes to the background manager unchanged.
     */
    public void setOverflow(@Nullable String overflow) {
        Overflow parsedOverflow =
                overflow == null ? Overflow.VISIBLE : Overflow.fromString(overflow);
        mOverflow = parsedOverflow != null ? parsedOverflow : Overflow.VISIBLE;
        mReactBackgroundManager.setOverflow(overflow);
        invalidate();
    }

    /**
     * Stores the value and marks fitting as pending; the layout picks it up at the next
     * updateLayout.
     */
    public void setBreakStrategy(int breakStrategy) {
        mTextBreakStrategy = breakStrategy;
        mShouldAdjustSpannableFontSize = true;
    }

    private void setJustificationMode(int justification) {
        mJustificationMode = justification;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getJustificationMode() {
        return mJustificationMode;
    }

    public void setHyphenationFrequency(int hyphenationFrequency) {
        mHyphenationFrequency = hyphenationFrequency;
        mShouldAdjustSpannableFontSize = true;
    }

    /**
     * Takes effect at the next measureLayout. The cached specs are not cleared here, so an
     * onMeasure with the same specs keeps the old offset.
     */
    public void setGravityVertical(int gravityVertical) {
        mGravityVertical = gravityVertical;
    }

    public int getGravityHorizontal() {
        return mGravityHorizontal;
    }

    public void setGravityHorizontal(int gravityHorizontal) {
        mGravityHorizontal = gravityHorizontal;
    }

    public void setIncludeFontPadding(boolean includepad) {
        mIncludeFontPadding = includepad;
        mShouldAdjustSpannableFontSize = true;
    }



    /**
     * Read by onTouchEvent and reported through getPointerEvents.
     */
    public void setPointerEvents(PointerEvents pointerEvents) {
        mPointerEvents = pointerEvents;
    }

    @Override
    public PointerEvents getPointerEvents() {
        return mPointerEvents;
    }

    @Override
    public void setBackgroundColor(int color) {
        // When Background Style Applicator is enabled, the code
        // path is different.
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBackgroundColor(this, color);
        } else {
            mReactBackgroundManager.setBackgroundColor(color);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void setBackgroundImage(@Nullable List<BackgroundImageLayer> backgroundImage) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBackgroundImage(this, backgroundImage);
        } else {
            mReactBackgroundManager.setBackgroundImage(backgroundImage);
        }
    }

    /**
     * position indexes LogicalEdge values. On the applicator path the width is converted from
     * pixels to DIP, while the manager path receives the raw pixel value.
     */
    public void setBorderWidth(int position, float width) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBorderWidth(
                    this, LogicalEdge.values()[position], PixelUtil.toDIPFromPixel(width));
        } else {
            mReactBackgroundManager.setBorderWidth(position, width);
        }
    }

    /**
     * position indexes LogicalEdge values on the applicator path and goes through unchanged on the
     * manager path.
     */
    public void setBorderColor(int position, @Nullable Integer color) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBorderColor(
                    this,
                    LogicalEdge.values()[position],
                    color);
        } else {
            mReactBackgroundManager.setBorderColor(position, color);
        }
    }

    /**
     * Uses the ordinal of BORDER_RADIUS as the position.
     */
    public void setBorderRadius(float borderRadius) {
        setBorderRadius(borderRadius, BorderRadiusProp.BORDER_RADIUS.ordinal());
    }

    /**
     * On the applicator path, NaN is passed as a null radius, and other values become DIP point
     * lengths, e.g. 20 px at density 2 becomes 10.
     */
    public void setBorderRadius(float borderRadius, int position) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            LengthPercentage radius =
                    Float.isNaN(borderRadius)
                            ? null
                            : new LengthPercentage(
                            PixelUtil.toDIPFromPixel(borderRadius), LengthPercentageType.POINT);

            BackgroundStyleApplicator.setBorderRadius(
                    this, BorderRadiusProp.values()[position], radius);
        } else {
            mReactBackgroundManager.setBorderRadius(borderRadius, position);
        }
    }

    /**
     * A null style is passed as null; any other string is parsed by BorderStyle.fromString.
     */
    public void setBorderStyle(@Nullable String style) {
        if (ReactNativeFeatureFlags.enableBackgroundStyleApplicator()) {
            BackgroundStyleApplicator.setBorderStyle(
                    this, style == null ? null : BorderStyle.fromString(style));
        } else {
            mReactBackgroundManager.setBorderStyle(style);
        }
    }

    /**
     * Highlights start to end with a light gray background span. The indices must lie within the
     * text, as Spannable.setSpan requires, and clearSelection removes the span again.
     */
    public void setSelection(int start, int end) {
        if (mSpanned instanceof Spannable) {
            ((Spannable) mSpanned).setSpan(
                    new BackgroundColorSpan(Color.LTGRAY),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSelectionPathNeedsUpdate = true;
            invalidate();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable drawable) {
        // This is to account for a situation when the TDTextView contains images as ImageSpans. In
        // that case we need to verify that the `drawable` parameter is contained in any of those spans
        // as some drawable that should get drawn on this TDTextView.
        if (mContainsImages && getText() instanceof Spanned) {
            Spanned text = (Spanned) getText();
            TextInlineImageSpan[] spans = text.getSpans(0, text.length(), TextInlineImageSpan.class);
            for (TextInlineImageSpan span : spans) {
                if (span.getDrawable() == drawable) {
                    return true;
                }
            }
        }
        return super.verifyDrawable(drawable);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // This is to account for a situation when the TDTextView contains images as ImageSpans. If
        // that is the case when an image drawable updates (i.e. call to `Drawable.invalidateSelf`),
        // such updates should be reflected in this TEXTView.
        if (mContainsImages && getText() instanceof Spanned) {
            Spanned text = (Spanned) getText();
            TextInlineImageSpan[] spans = text.getSpans(0, text.length(), TextInlineImageSpan.class);
            for (TextInlineImageSpan span : spans) {
                if (span.getDrawable() == drawable) {
                    invalidate();
                }
            }
        }
        super.invalidateDrawable(drawable);
    }

    /**
     * Forwards the attach to each inline image span; getText returns the Spannable field, so the
     * cast holds for any non-null text.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mContainsImages && getText() != null) {
            Spanned text = (Spanned) getText();
            TextInlineImageSpan[] spans = text.getSpans(0, text.length(), TextInlineImageSpan.class);
            for (TextInlineImageSpan span : spans) {
                span.onAttachedToWindow();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Same span walk as onAttachedToWindow, forwarding the detach.
        super.onDetachedFromWindow();

        if (mContainsImages && getText() != null) {
            Spanned text = (Spanned) getText();
            TextInlineImageSpan[] spans = text.getSpans(0, text.length(), TextInlineImageSpan.class);
            for (TextInlineImageSpan span : spans) {
                span.onDetachedFromWindow();
            }
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        // Same span walk, forwarding the start of a temporary detach.
        super.onStartTemporaryDetach();

        if (mContainsImages && getText() != null) {
            Spanned text = (Spanned) getText();
            TextInlineImageSpan[] spans = text.getSpans(0, text.length(), TextInlineImageSpan.class);
            for (TextInlineImageSpan span : spans) {
                span.onStartTemporaryDetach();
            }
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        // Same span walk, forwarding the end of a temporary detach.
        super.onFinishTemporaryDetach();

        if (mContainsImages && getText() != null) {
            Spanned text = (Spanned) getText();
            TextInlineImageSpan[] spans = text.getSpans(0, text.length(), TextInlineImageSpan.class);
            for (TextInlineImageSpan span : spans) {
                span.onFinishTemporaryDetach();
            }
        }
    }

    /**
     * An ExploreByTouchHelper delegate gets the hover first, and the default dispatch runs only
     * when the helper does not consume it.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (ViewCompat.hasAccessibilityDelegate(this)) {
            AccessibilityDelegateCompat delegate = ViewCompat.getAccessibilityDelegate(this);
            if (delegate instanceof ExploreByTouchHelper) {
                return ((ExploreByTouchHelper) delegate).dispatchHoverEvent(event)
                        || super.dispatchHoverEvent(event);
            }
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // With the accessibility flag on, ReactAccessibilityDelegate may intercept the hover, and
        // a true result skips the default handling.
        if (ReactNativeFeatureFlags.isAccessibility() &&
                ReactAccessibilityDelegate.handleHoverIntercept(this,event)) {
            return true;
        }
        return super.onHoverEvent(event);
    }

    /**
     * Returns the same Spannable as getSpanned; the span walks above rely on this.
     */
    public CharSequence getText() {
        return mSpanned;
    }

    public void setHighlightColor(@ColorInt int color) {
    }

    public void setNotifyOnInlineViewLayout(boolean needsInlineViewsHelper) {

    }



    public void setLinkifyMask(int mask) {
        mLinkifyMaskType = mask;
    }

    /**
     * Converts to pixels and rounds up, from SP when fitting is on and from DIP otherwise; e.g. 15
     * dp at density 2.625 is 39.375 px, stored as 40. No layout is rebuilt here.
     */
    public void setFontSize(float fontSize) {
        mTextSize =
                (float) Math.ceil(this.mAdjustsFontSizeToFit?PixelUtil.toPixelFromSP(fontSize):PixelUtil.toPixelFromDIP(fontSize));
    }

    /**
     * Applies pending setter changes: it refreshes an existing layout, then clears the measure
     * cache and requests layout so that onMeasure rebuilds at the current width.
     */
    public void updateView() {
        this.updateLayout(true);
        invalidateMeasureCache();
        this.requestLayout();
    }

    /** Drops the specs cached by onMeasure, so the next measure is not skipped. */
    private void invalidateMeasureCache() {
        mOriginWidthMeasureSpec = 0;
        mOriginHeightMeasureSpec = 0;
    }
}
