/*
 * An Android text view that takes its text size and color from style keys set in XML or by
 * setters. It resolves each key against the config center and the style JSON for the current dark
 * or normal mode, and gives config values priority over style values. refresh() runs that lookup
 * and applies the result, and mode switches call it again. Size changes go through the size-compat
 * wrapper state. When currency format is on, String text is formatted before display.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.global.theme.UnWidgetThemeController;
import com.weltetia.common.UnLog;
import com.weltetia.common.exception.UnWidgetException;
import com.weltetia.common.utils.ConfigValueManager;
import com.weltetia.common.utils.JDViewAttrUtils;
import com.weltetia.jdsdk.utils.FormatUtils;

import app.fido.model.UnifyReportUtils;
import app.stats.MtaReporter;
import app.stats.WidgetType;

/**
 * 自适应文本控件
 */
public class JDAdaptiveTextView extends AppCompatTextView implements ISizeCompatWrapper {
    private final SizeCompatState sizeCompatState = new SizeCompatState();
    /**
     * 标记：文字黑暗模式自动适配
     */
    private boolean autoDarkMode = false;
    /**
     * 标记是否为黑暗模式
     */
    private boolean isDarkMode;
    /**
     * 配置中心设置的文字大小（单位是 sp）
     */
    private float configTextSize = -1;
    /**
     * 配置中心设置的文字颜色
     */
    private String configTextColor = null;
    /**
     * 节点的textSize styleKey 所在的styleXXX.json传入的textSize（单位是 sp）
     */
    private float styleTextSize = -1;
    /**
     * 节点的color styleKey 所在的styleXXX.json传入的textcolor
     */
    private int styleTextColorId = -1;
    /**
     * 设置文字颜色，节点实际的styleKey
     */
    private String unTextColorKey = null;
    /**
     * 设置文字大小，节点实际的styleKey
     */
    private String unTextSizeKey = null;

    public JDAdaptiveTextView(Context context) {
        this(context, null);
    }

    public JDAdaptiveTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before initTextStyle, so the size-compat state is set up before refresh() applies
     * any size through setTextSize.
     */
    public JDAdaptiveTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, getTextSize());
        initTextStyle(context, attrs);
    }

    /**
     * 初始化文字颜色
     *
     * @param context context
     * @param attrs attrs
     */
    private void initTextStyle(Context context, AttributeSet attrs) {
        // Views built in code have null attrs and get no refresh here, so callers must set the
        // keys and call refresh() themselves.
        if (null != attrs) {
            TypedArray textTypedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.JDAdaptiveTextView);
            try {
                autoDarkMode = textTypedArray.getBoolean(
                        R.styleable.JDAdaptiveTextView_unTextAutoDarkMode, false);
                isDarkMode = textTypedArray.getBoolean(
                        R.styleable.JDAdaptiveTextView_unTextDarkMode, false);
                unTextColorKey = textTypedArray
                        .getString(R.styleable.JDAdaptiveTextView_unTextColor);
                unTextSizeKey = textTypedArray
                        .getString(R.styleable.JDAdaptiveTextView_unTextSize);
                // With auto dark mode on, the theme controller's mode replaces any unTextDarkMode
                // value read from XML.
                if (autoDarkMode) {
                    isDarkMode = UnWidgetThemeController.getInstance().isDarkMode();
                    if (UnLog.D) {
                        UnLog.d("JDAdaptiveTextView", "isDarkMode:" + isDarkMode);
                    }
                }
                refresh();
            } catch (Exception e) {
                if (UnLog.E) {
                    UnLog.e("SizeCompat", "initTextStyle: ", e);
                }
            } finally {
                // Recycling in finally releases the TypedArray even when reading or refresh
                // throws.
                textTypedArray.recycle();
            }
        }
    }

    /**
     * 设置文字大小和颜色
     */
    private void setAdaptiveColorSize() {
        float textSize = 0;
        // For example, configTextSize -1 and styleTextSize 14 give setTextSize(SP, 14). If both
        // are non-positive, the current size is kept.
        if (configTextSize > 0) {
            textSize = configTextSize;
        } else if (styleTextSize > 0) {
            textSize = styleTextSize;
        }
        if (textSize > 0) {
            // This goes through the overridden setTextSize, so it reaches innerSetTextSize and not
            // the plain TextView setter.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        int temColor;
        // A config color string wins over a style color resource. If neither is usable, the method
        // returns and the existing text color is kept.
        if (JDViewAttrUtils.isValidColor(configTextColor)) {
            temColor = JDViewAttrUtils.parseColor(configTextColor);
        } else if (styleTextColorId > 0) {
            temColor = ContextCompat.getColor(getContext(), styleTextColorId);
        } else {
            return;
        }
        setTextColor(temColor);
    }

    public void darkMode() {
        // Auto mode is cleared so that isDarkMode() returns this stored flag instead of asking the
        // theme controller.
        isDarkMode = true;
        autoDarkMode = false;
        if (sizeCompatState != null) {
            sizeCompatState.talriTia = false;
        }
        refresh();
    }

    public boolean isDarkMode() {
        // In auto mode the theme controller is queried on every call, so the result follows theme
        // changes without any stored state.
        if (autoDarkMode) {
            return UnWidgetThemeController.getInstance().isDarkMode();
        }
        return isDarkMode;
    }

    public void normalMode() {
        isDarkMode = false;
        autoDarkMode = false;
        if (sizeCompatState != null) {
            sizeCompatState.talriTia = false;
        }
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkResetOnAttach();
    }

    /**
     * 解析Json配置
     */
    public void parseJsonStyleConfig() {
        // The mode is read once so that all four lookups below use the same mode, even if the
        // theme changes midway.
        boolean isDarkMode = isDarkMode();
        // 先获取配置中心的颜色
        configTextColor = ConfigValueManager.getInstance().getValue(
                "color",
                unTextColorKey,
                isDarkMode);
        // 字体大小
        configTextSize =
                JDViewAttrUtils.parseFloatSafely(ConfigValueManager.getInstance().getValue(
                                         "fontsize",
                                         unTextSizeKey,
                                         isDarkMode),
                                 -1f,
                                 WidgetType.TEXTVIEW);
        // 获取StyleKey的颜色
        styleTextColorId = JDViewAttrUtils.getColorValue(unTextColorKey, isDarkMode);
        // 获取StyleKey的尺寸
        styleTextSize = JDViewAttrUtils.getTokenValue(unTextSizeKey);
    }

    /**
     * 刷新
     */
    public void refresh() {
        try {
            // Lookup must come before apply, since setAdaptiveColorSize only reads the fields that
            // parseJsonStyleConfig fills.
            parseJsonStyleConfig();
            setAdaptiveColorSize();
        } catch (Exception e) {
            MtaReporter.reportWidgetException(
                    new UnWidgetException(
                            WidgetType.TEXTVIEW, e.getMessage(), e));
        }
    }

    /**
     * 设置黑暗模式自动适配
     *
     * @param autoDarkMode autoDarkMode
     */
    public JDAdaptiveTextView setAutoDarkMode(boolean autoDarkMode) {
        // Like setDarkMode and the key setters, this only stores the value. The change shows after
        // the next refresh().
        this.autoDarkMode = autoDarkMode;
        return this;
    }

    /**
     * 设置适老化自动适配
     *
     * @param autoTalriTia autoTalriTia
     */
    public JDAdaptiveTextView setAutoTalriTia(boolean autoTalriTia) {
        if (sizeCompatState != null) {
            sizeCompatState.talriTia = autoTalriTia;
        }
        return this;
    }

    public void setCurrencyFormat(boolean currencyFormat) {
        // Only a real change re-sets the text. Re-setting it sends the current text back through
        // setText so the format rule applies.
        if (sizeCompatState != null && sizeCompatState.currencyFormat != currencyFormat) {
            sizeCompatState.currencyFormat = currencyFormat;
            CharSequence text = getText();
            // 重新设置文本以应用货币格式
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }
    }

    /**
     * 设置黑暗模式
     *
     * @param isDarkMode isDarkMode
     */
    public JDAdaptiveTextView setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
        return this;
    }

    /**
     * 是否为适老化模式
     *
     * @param isElder isElder
     */
    public void setIsElder(boolean isElder) {
        // Elder mode always returns to normal (light) mode with auto dark mode off, then refreshes
        // with the new talriTia flag.
        isDarkMode = false;
        autoDarkMode = false;
        if (sizeCompatState != null) {
            sizeCompatState.talriTia = isElder;
        }
        refresh();
    }

    /**
     * 配置文字颜色KEY
     *
     * @param unTextColorKey unTextColorKey
     */
    public JDAdaptiveTextView setUnTextColorKey(String unTextColorKey) {
        this.unTextColorKey = unTextColorKey;
        return this;
    }

    /**
     * 配置文字大小KEY
     *
     * @param unTextSizeKey unTextSizeKey
     */
    public JDAdaptiveTextView setUnTextSizeKey(String unTextSizeKey) {
        this.unTextSizeKey = unTextSizeKey;
        return this;
    }

    @Override
    public SizeCompatState getSizeCompatState() {
        return sizeCompatState;
    }

    @Override
    public Context getOriginalContext() {
        return getContext();
    }

    /**
     * This calls the TextView setter directly and skips the innerSetTextSize path that the
     * overridden setTextSize takes.
     */
    @Override
    public void setOriginalTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Only plain String text is formatted as currency. Spanned or other CharSequence values
        // pass through unchanged even when the flag is on.
        if (text instanceof String && sizeCompatState != null && sizeCompatState.currencyFormat) {
            super.setText(FormatUtils.formatCurrency((String) text), type);
        } else {
            // The language report runs only on this branch, so formatted currency text is not
            // reported.
            super.setText(text, type);
            // 语言配元素上报
            UnifyReportUtils.reportLanguageText(text, WidgetType.TEXTVIEW.getValue());
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Every size change, including those from XML and setAdaptiveColorSize, goes through the
        // size-compat wrapper.
        innerSetTextSize(unit, size);
    }

}
