/*
 * Shows one tip line that may carry keyword highlights, clickable spans and a trailing protocol
 * icon. showContentWithHighlight and showHighlightText narrow to two end points. showPlainText
 * handles the case with no keywords or no prepared builder. showSpannable sets a built span string
 * and enables link taps. Every public show method hides the whole view through hideContent when
 * the text is empty, and otherwise shows both container and tipText. When a protocol icon is
 * needed, an image span replaces the drawing of the text's last character, and a click span on the
 * same character forwards taps to the AgreementClickCallback.
 */
package com.weltetia.app.mall.bundle.seltanix.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.cashier.CashierUtils;
import app.cashier.HighlightClickSpan;
import app.cashier.HighlightSpanBuilder;
import app.cashier.ThemeUtil;
import app.cashier.ViewVisibilityUtil;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixHighLightInfo;
import com.weltetia.app.mall.bundle.seltanix.listener.AgreementClickCallback;
import com.weltetia.app.mall.bundle.seltanix.listener.HighlightClickListener;

import java.util.List;

public class SeltaNixSpannableView extends FrameLayout {

    public View container;
    public TextView tipText;

    public SeltaNixSpannableView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixSpannableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixSpannableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // With attachToRoot true, inflate returns this FrameLayout itself, so hiding container
        // hides the whole widget rather than an inner layout.
        container = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_spannable_view, this, true);
        tipText = container.findViewById(R.id.lib_cashier_pre_pay_spannable_tip);
    }

    /**
     * Returns the content description, not the displayed text. The empty string comes back only
     * when tipText was not found.
     */
    public CharSequence getContent() {
        if (tipText != null) {
            return tipText.getContentDescription();
        }

        return "";
    }

    /**
     * 显示 SpannableStringBuilder 内容
     */
    public final void showSpannable(SpannableStringBuilder spannableStringBuilder, String finalContent, boolean needProtocol, AgreementClickCallback agreementClickCallback) {
        // Empty finalContent hides the view before the builder is looked at.
        if (TextUtils.isEmpty(finalContent)) {
            hideContent();
            return;
        }
        ViewVisibilityUtil.showView(container);
        ViewVisibilityUtil.showView(tipText);
        
        // A null builder, such as one left by a failed highlight build, falls back to plain text
        // with the same protocol setting and callback.
        if (spannableStringBuilder == null) {
            showPlainText(finalContent, needProtocol, agreementClickCallback);
            return;
        }


        Drawable drawable;
        // The icon covers the last character of finalContent, so the builder must be at least as
        // long as finalContent. For "abc" the span range is 2 to 3. The bounds give a 36 by 38
        // pixel image starting 4px from the span's left edge.
        if (needProtocol && (drawable = ContextCompat.getDrawable(getContext(), R.drawable.lib_cashier_pre_pay_icon_style_light)) != null) {
            drawable.setBounds(4, 0, 40, 38);
            spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_CENTER), finalContent.length() - 1, finalContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The click span shares the image's range, so a tap on the icon reaches the agreement
            // callback. The LinkMovementMethod set below is what routes taps to clickable spans.
            spannableStringBuilder.setSpan(new ProtocolIconClickSpan(agreementClickCallback), finalContent.length() - 1, finalContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a protocol, any image spans already in the builder are removed, so an icon
            // placed there earlier is not drawn.
            clearImageSpans(spannableStringBuilder);
        }
        tipText.setText(spannableStringBuilder);
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void clearImageSpans(SpannableStringBuilder builder) {
        if (builder == null) {
            return;
        }

        // Queries a zero-length range at each index from the end, which catches every ImageSpan
        // covering or touching that point. A removed span is not found again at later indices, so
        // each one is removed once.
        for (int i = builder.length() - 1; i >= 0; i--) {
            ImageSpan[] imageSpans = builder.getSpans(i, i, ImageSpan.class);
            for (ImageSpan imageSpan : imageSpans) {
                builder.removeSpan(imageSpan);
            }
        }
    }

    /**
     * Forwards a tap on the protocol icon to the callback. With a null callback the tap does
     * nothing.
     */
    private static class ProtocolIconClickSpan extends ClickableSpan {
        AgreementClickCallback listener;

        public ProtocolIconClickSpan(AgreementClickCallback onClickListener) {
            this.listener = onClickListener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onTextListener();
            }
        }
    }

    /**
     * 显示普通文本（无高亮）
     */
    public final void showPlainText(String content, boolean needProtocol, AgreementClickCallback agreementClickCallback) {
        if (TextUtils.isEmpty(content)) {
            hideContent();
            return;
        }
        ViewVisibilityUtil.showView(container);
        ViewVisibilityUtil.showView(tipText);
        
        // The plain string is set first and is replaced below only when the protocol icon is
        // added.
        tipText.setText(content);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        Drawable drawable;
        // Same icon setup as showSpannable, placed on the last character of content.
        if (needProtocol && (drawable = ContextCompat.getDrawable(getContext(), R.drawable.lib_cashier_pre_pay_icon_style_light)) != null) {
            drawable.setBounds(4, 0, 40, 38);
            spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_CENTER), content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new PlainTextProtocolIconClickSpan(agreementClickCallback), content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(spannableStringBuilder);
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tipText.setText(content);
            clearImageSpans(spannableStringBuilder);
        }
    }

    /**
     * Behaves like ProtocolIconClickSpan and is attached only on the plain-text path.
     */
    private static class PlainTextProtocolIconClickSpan extends ClickableSpan {
        AgreementClickCallback listener;

        public PlainTextProtocolIconClickSpan(AgreementClickCallback onClickListener) {
            this.listener = onClickListener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onTextListener();
            }
        }
    }

    /**
     * 显示带高亮的文本
     */
    public final void showHighlightText(String content, List<SeltaNixHighLightInfo> docKewWord, HighlightClickListener highlightClickListener) {
        if (TextUtils.isEmpty(content)) {
            hideContent();
            return;
        }
        ViewVisibilityUtil.showView(container);
        ViewVisibilityUtil.showView(tipText);
        
        // 条件检查：如果没有有效的高亮信息，显示普通文本
        if (docKewWord == null || docKewWord.isEmpty()) {
            showPlainText(content, false, null);
            return;
        }

        if (TextUtils.isEmpty(content)) {
            hideContent();
        } else {
            ViewVisibilityUtil.showView(container);
            ViewVisibilityUtil.showView(tipText);
            if (docKewWord.isEmpty()) {
                showPlainText(content, false, null);
            } else {
                // showSpannable runs with needProtocol false, so any image spans in the built
                // result are stripped before display.
                showSpannable(HighlightSpanBuilder.buildHighlightText(content, docKewWord, highlightClickListener), content, false, null);
            }
        }
    }

    /**
     * 应用主题到文本视图
     */
    public final void applyTheme() {
        // Background and text colour both come from ThemeUtil.parseThemeColor and are applied only
        // when this method is called.
        setBackgroundColor(ThemeUtil.parseThemeColor(""));
        if (tipText != null) {
            tipText.setTextColor(ThemeUtil.parseThemeColor(""));
        }
    }


    /**
     * 通用文本显示方法，支持高亮显示和可点击功能
     */
    public final void showContentWithHighlight(String content, List<SeltaNixHighLightInfo> docKewWord, String highlightColor,
                                          boolean needProtocol, HighlightClickListener highlightClickListener,
                                          AgreementClickCallback agreementClickCallback) {
        if (TextUtils.isEmpty(content)) {
            hideContent();
            return;
        }
        ViewVisibilityUtil.showView(container);
        ViewVisibilityUtil.showView(tipText);
        // 基础内容处理
        String finalContent = content;
        
        // With needProtocol, finalContent comes from BabelStartupTasks.concat, and the icon later
        // covers the last character of that result.
        if (needProtocol) {
            finalContent = BabelStartupTasks.concat(content, "");
        }
        
        // Without keywords, highlightColor and the highlight listener are ignored, and only the
        // protocol icon may be added.
        if (docKewWord == null || docKewWord.isEmpty()) {
            showPlainText(finalContent, needProtocol, agreementClickCallback);
            return;
        }

        if (TextUtils.isEmpty(finalContent)) {
            hideContent();
            return;
        }
        ViewVisibilityUtil.showView(container);
        ViewVisibilityUtil.showView(tipText);

        if (docKewWord.isEmpty()) {
            showPlainText(finalContent, needProtocol, agreementClickCallback);
            return;
        }

        SpannableStringBuilder builder = null;
        try {
            if (!TextUtils.isEmpty(finalContent) && !docKewWord.isEmpty()) {
                SpannableStringBuilder highlightBuilder = new SpannableStringBuilder();
                highlightBuilder.append(finalContent);

                // 处理每个高亮关键词
                for (int i = 0; i < docKewWord.size(); i++) {
                    SeltaNixHighLightInfo highLightInfo = docKewWord.get(i);
                    String keyWord = highLightInfo != null ? highLightInfo.docKeyWord : "";
                    // Only the first occurrence of each keyword gets spans. In "pay and pay" with
                    // keyword "pay", only 0 to 3 is marked. A null list entry yields an empty
                    // keyword, whose index is 0, but the isEmpty check below skips it. A null
                    // docKeyWord field makes indexOf throw, and the catch then leaves builder
                    // null.
                    int startIndex = finalContent.indexOf(keyWord);

                    if (startIndex != -1 && startIndex <= finalContent.length() - 1) {
                        int endIndex = startIndex + keyWord.length();

                        // 验证关键词有效性
                        if (!TextUtils.isEmpty(keyWord) && finalContent.contains(keyWord)) {
                            // 设置点击事件
                            if (highlightClickListener != null) {
                                // Click spans are added only when a listener exists, so without
                                // one the keywords are coloured but not tappable.
                                highlightBuilder.setSpan(new HighlightClickSpan(highlightClickListener, highLightInfo),
                                        startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            // 只有当颜色解析成功时才设置颜色
                            int highlightColorValue = CashierUtils.parseColorSafe(highlightColor);
                            // The colour is parsed once per matched keyword, and a result of -1
                            // adds no colour span.
                            if (highlightColorValue != -1) {
                                highlightBuilder.setSpan(new ForegroundColorSpan(highlightColorValue),
                                        startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                // The builder is kept only after every keyword is processed, so an exception
                // partway through drops all partial spans.
                builder = highlightBuilder;
            }
        } catch (Exception e) {
            // 异常时 builder 保持为 null，按普通文本显示
            e.printStackTrace();
        }
        // showSpannable checks emptiness again, and with a null builder it shows finalContent
        // through showPlainText with the protocol icon if requested.
        showSpannable(builder, finalContent, needProtocol, agreementClickCallback);
    }

    public final void hideContent() {
        // Hides both the root and the text view. Every show path shows both again.
        ViewVisibilityUtil.hideView(container);
        ViewVisibilityUtil.hideView(tipText);
    }

    public boolean getViewVisibility() {
        // Checks tipText only. Since container is this view, a hidden root does not by itself make
        // this return false.
        return ViewVisibilityUtil.isVisible(tipText);
    }

}
