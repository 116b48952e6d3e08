/*
 * Shows text cut to a line limit with an ellipsis and a down-arrow icon, and swaps to the full
 * text with an up-arrow icon when toggled. setOriginalText lays the text out with a StaticLayout
 * at viewWidth, decides whether it goes past collapsedLines, and builds both collapsedText and
 * expandedText once. toggleExpanded then only swaps between these two and the max-line limit.
 * initArrow must run before setOriginalText, because the arrow spans it appends are null until
 * then. viewWidth comes from initWidth or updateWidth.
 */
package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.accessibility.l;
import androidx.vectordrawable.graphics.drawable.b_2;
import androidx.vectordrawable.graphics.drawable.c_2;

import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.ProductDetailEntity;
import com.jd.lib.productdetail.core.entitys.temp.PdLanguageConfigHelper;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessData;
import com.jd.lib.productdetail.core.utils.PDUtils;
import com.jd.lib.productdetail.core.views.ClickableMovementMethod;
import com.jd.lib.productdetail.core.views.PdAutoChangeTextSize;
import com.jd.sdk.language.MultiLanguageManager;
import com.jd.sdk.language.protocal.WidgetAutoTranslate;
import com.jd.silk.yoga.text.StaticLayoutBuilderCompat;
import com.jd.silk.yoga.text.StaticLayoutEllipsizeCompat;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.List;

import config.ConfigSwitch;
import productdetail.coupon.ExpandToggleListener;
import span.IconSpan;

public class ExpandableTextView extends PdAutoChangeTextSize implements WidgetAutoTranslate {

    /**
     * Line limit used when collapsed. setMaxLines keeps it in step, and a value of -1 turns
     * collapsing off in setOriginalText.
     */
    public int collapsedLines = 3;
    public SpannableStringBuilder collapsedText;
    public SpannableString arrowDown;
    public SpannableString arrowDownDark;
    public boolean compactArrow;
    public SpannableString arrowUp;
    public boolean darkTheme;
    public List<String> iconList;
    public boolean defaultExpand;
    public SpannableStringBuilder expandedText;
    /**
     * After setOriginalText this equals expandable, so it is true while collapsedText is shown.
     * toggleExpanded flips it on each tap.
     */
    public boolean expanded = false;
    public boolean expandable;
    public SpannableString arrowUpDark;
    public String srcText;
    public ProductDetailEntity product;
    public OpenAndCloseCallback openAndCloseCallback;
    public SpannableStringBuilder originalText;
    /**
     * Width in pixels the text is measured against. It stays 0 until initWidth or updateWidth sets
     * it.
     */
    public int viewWidth = 0;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new ExpandToggleListener(this));
        setMovementMethod(ClickableMovementMethod.getInstance());
        setIncludeFontPadding(false);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(new ExpandToggleListener(this));
        setMovementMethod(ClickableMovementMethod.getInstance());
        setIncludeFontPadding(false);
    }

    /**
     * Builds a two-character placeholder, either spaces or backspace characters depending on
     * PDUtils.isUseEmptySpace(). The drawable, sized to its intrinsic bounds, is put on the second
     * character only, so the first stays as a gap before the icon.
     */
    public final SpannableString createArrowSpan(int resId) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        IconSpan iconSpan = new IconSpan(drawable);
        SpannableString spannableString = PDUtils.isUseEmptySpace() ? new SpannableString("  ") : new SpannableString("\b\b");
        spannableString.setSpan(iconSpan, 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Does nothing unless setOriginalText found the text expandable. It reads expanded as the
     * state before the tap: false switches to collapsedText at collapsedLines and reports false,
     * while true lifts the line limit, shows expandedText and reports true.
     */
    public static void toggleExpanded(ExpandableTextView expandableTextView) {
        if (expandableTextView.expandable) {
            boolean previous = expandableTextView.expanded;
            expandableTextView.expanded = !previous;
            if (!previous) {
                expandableTextView.superSetMaxLines(expandableTextView.collapsedLines);
                expandableTextView.setText(expandableTextView.collapsedText);
                OpenAndCloseCallback openAndCloseCallback = expandableTextView.openAndCloseCallback;
                if (openAndCloseCallback != null) {
                    openAndCloseCallback.onExpandChanged(false);
                    return;
                }
                return;
            }
            expandableTextView.superSetMaxLines(Integer.MAX_VALUE);
            expandableTextView.setText(expandableTextView.expandedText);
            OpenAndCloseCallback openAndCloseCallback = expandableTextView.openAndCloseCallback;
            if (openAndCloseCallback != null) {
                openAndCloseCallback.onExpandChanged(true);
            }
        }
    }

    /**
     * Chooses the trimming method in setOriginalText. True selects the loop that measures cut
     * points together with the arrow, and false selects the fixed arrow-width reserve.
     */
    public static boolean isUseNewCount() {
        return ConfigSwitch.configEquals("JDProductdetail", "explanableTextView", "enable", "false", "true");
    }

    public void initArrow(boolean isDarkTheme) {
        initArrow(isDarkTheme, false);
    }

    public boolean isExpandable() {
        return this.expandable;
    }

    /**
     * Ignores any listener passed in, so the one the constructors install through super keeps
     * handling taps.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }

    public void setDefaultExpand(boolean defaultExpand) {
        this.defaultExpand = defaultExpand;
    }

    public void setIconList(List<String> iconList) {
        this.iconList = iconList;
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Records the limit as the collapsed line count before applying it, so later
        // setOriginalText calls measure against it.
        this.collapsedLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void setOpenAndCloseCallback(OpenAndCloseCallback openAndCloseCallback) {
        this.openAndCloseCallback = openAndCloseCallback;
    }

    public void setProduct(ProductDetailEntity productDetailEntity) {
        this.product = productDetailEntity;
    }

    public void setSrcText(String text) {
        this.srcText = text;
        setTranslatedText(text);
    }

    @Override
    public void setTranslatedText(String text) {
        // Does nothing while product is null, so setProduct has to be called before setSrcText.
        if (this.product != null) {
            if (TextUtils.equals(text, this.srcText) && PdLanguageConfigHelper.isEnEnvironment(getContext())) {
                MultiLanguageManager.getInstance().removeUnTransTag(this);
            } else {
                MultiLanguageManager.getInstance().setUnTransTag(this);
            }
            SpannableString imageSpan = PDUtils.getImageSpan(getContext(), this.iconList, text, this.product.isElderTheme(), this.product.getPdCurrentMode());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(imageSpan);
            // Only products with the title/ad change switch on, whose business data is present
            // with selever false, go through setOriginalText and get arrows. All others get the
            // plain icon-prefixed text, and expandable keeps whatever an earlier call left.
            if (this.product.isTitleAndAdChange()) {
                ProductDetailEntity productDetailEntity = this.product;
                WareBusinessData wareBusinessData = productDetailEntity.mWareBusinessData;
                if (wareBusinessData != null && !wareBusinessData.selever) {
                    setOriginalText(spannableStringBuilder, productDetailEntity.isDarkTheme());
                    return;
                }
            }
            setText(spannableStringBuilder);
        }
    }

    /**
     * Builds all four arrow spans. compactArrow only widens the old trimming window from 5 to 6
     * characters.
     */
    public void initArrow(boolean isDarkTheme, boolean compactArrow) {
        this.compactArrow = compactArrow;
        this.arrowDown = createArrowSpan(R.drawable.lib_pd_coupon_title_floorarrow_down14);
        this.arrowDownDark = createArrowSpan(R.drawable.lib_pd_coupon_title_floorarrow_down_dark14);
        this.arrowUp = createArrowSpan(R.drawable.lib_pd_coupon_title_floorarrow_up14);
        this.arrowUpDark = createArrowSpan(R.drawable.lib_pd_coupon_title_floorarrow_up_dark14);
    }

    @Override
    public String getPendingTransText() {
        // Returns an empty string rather than null when no source text is set.
        return TextUtils.isEmpty(this.srcText) ? "" : this.srcText;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void initWidth(int width) {
        this.viewWidth = width;
    }

    /**
     * Re-runs the layout with the last text and theme so the cut point follows the new width. It
     * does nothing before the first setOriginalText.
     */
    public void updateWidth(int newWidth) {
        this.viewWidth = newWidth;
        SpannableStringBuilder spannableStringBuilder = this.originalText;
        if (spannableStringBuilder != null) {
            setOriginalText(spannableStringBuilder, this.darkTheme);
        }
    }

    public void setOriginalText(SpannableStringBuilder text, boolean isDarkTheme) {
        this.originalText = text;
        this.darkTheme = isDarkTheme;
        this.expandable = false;
        SpannableString downArrow = isDarkTheme ? this.arrowDownDark : this.arrowDown;
        SpannableString upArrow = isDarkTheme ? this.arrowUpDark : this.arrowUp;
        this.collapsedText = new SpannableStringBuilder(text);
        boolean needsCollapse = true;
        int maxLines = this.collapsedLines;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            b_2.c(this);
        }
        this.expandedText = new SpannableStringBuilder(text);
        // A limit of -1 skips measuring, so expandable stays false and the plain expandedText is
        // shown without an arrow.
        if (maxLines != -1) {
            int width = this.viewWidth;
            Layout layout;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder builder = c_2.c(text, text.length(), getPaint(), width);
                StaticLayoutBuilderCompat.applyAlignment(builder, Layout.Alignment.ALIGN_NORMAL);
                StaticLayoutEllipsizeCompat.applyIncludePad(builder, getIncludeFontPadding());
                l.a(builder, getLineSpacingExtra(), getLineSpacingMultiplier());
                layout = builder.build();
            } else {
                layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            }
            // Collapsing is needed when the text lays out to more lines than maxLines, and always
            // when defaultExpand is set. For example, maxLines 3 with a 2-line text gives no arrow
            // unless defaultExpand is true.
            if (layout.getLineCount() <= maxLines && !this.defaultExpand) {
                needsCollapse = false;
            }
            this.expandable = needsCollapse;
            if (needsCollapse) {
                this.expandedText.append(upArrow);
                int lineEnd = layout.getLineEnd(Math.min(maxLines, layout.getLineCount()) - 1);
                int lineStart = layout.getLineStart(Math.min(maxLines, layout.getLineCount()) - 1);
                // A line end of 0 means empty text, so no cut or ellipsis is made and only the
                // down arrow is appended.
                if (lineEnd != 0) {
                    // number of characters cut from the last visible line so the ellipsis and arrow fit
                    int trimCount = 0;
                    if (isUseNewCount()) {
                        try {
                            int margin = PDUtils.dip2px(3.0f);
                            // Starts up to 5 characters past the line end, capped by what remains,
                            // and walks back one character at a time. It takes the first cut where
                            // the visible line plus the arrow is narrower than viewWidth minus
                            // 3dp. trimCount may go negative: with lineEnd 40 and a fit found at
                            // 45, it is -5 and the collapsed text keeps 45 characters. If nothing
                            // fits, or an exception is reported, it stays 0.
                            int min = Math.min(5, text.length() - lineEnd);
                            for (int end = lineEnd + min; end > 0; end--) {
                                SpannableStringBuilder candidate = new SpannableStringBuilder(text.subSequence(lineStart, end));
                                candidate.append(downArrow);
                                if (Layout.getDesiredWidth(candidate, getPaint()) < this.viewWidth - margin) {
                                    trimCount = lineEnd - end;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            ExceptionReporter.reportExceptionToBugly(e);
                        }
                    } else {
                        try {
                            // Reserves one and a half widths of the light up arrow, whatever the
                            // theme. Trimming happens only when the last line plus this reserve
                            // overflows viewWidth.
                            float arrowReserve = (Layout.getDesiredWidth(this.arrowUp, getPaint()) * 3.0f) / 2.0f;
                            float lineWidth = Layout.getDesiredWidth(text.subSequence(lineStart, lineEnd), getPaint());
                            if ((this.viewWidth - lineWidth) - arrowReserve < 0.0f) {
                                int charCount = this.compactArrow ? 6 : 5;
                                char[] tailChars = new char[charCount];
                                text.getChars(lineEnd - Math.min(charCount, text.length()), lineEnd, tailChars, 0);
                                trimCount = 1;
                                // Grows trimCount from 1, measuring trimCount characters that end
                                // one before lineEnd, and stops at the first width that reaches
                                // the reserve. For example, with charCount 5, a 30px reserve and
                                // 12px per character, 12 and 24 fall short and 36 does not, so 3
                                // characters are cut. If no count below charCount reaches the
                                // reserve, nothing is cut.
                                while (true) {
                                    if (trimCount >= charCount) {
                                        trimCount = 0;
                                        break;
                                    } else if (Layout.getDesiredWidth(new String(tailChars, (charCount - 1) - trimCount, trimCount), getPaint()) >= arrowReserve) {
                                        break;
                                    } else {
                                        trimCount++;
                                    }
                                }
                            }
                        } catch (Exception unused) {
                            // Any failure while measuring falls back to cutting nothing.
                            trimCount = 0;
                        }
                    }
                    // Cuts the spanned copy of text rather than plain text, so spans up to the cut point
                    // are kept.
                    SpannableStringBuilder trimmed = new SpannableStringBuilder(this.collapsedText, 0, lineEnd - trimCount);
                    this.collapsedText = trimmed;
                    trimmed.append("...");
                }
                // Added in every collapsing case, including empty text.
                this.collapsedText.append(downArrow);
            }
        }
        // expanded is set to expandable, so the first toggle after this call shows expandedText.
        boolean collapse = this.expandable;
        this.expanded = collapse;
        setText(collapse ? this.collapsedText : this.expandedText);
    }

    /**
     * Receives true when the full text is shown and false when it is collapsed again. It is called
     * only from toggleExpanded.
     */
    public interface OpenAndCloseCallback {
        void onExpandChanged(boolean expanded);
    }

    // lets the static toggle change the shown lines without overwriting collapsedLines
    private void superSetMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }
}
