/*
 * Builds a vertical button that shows a bold main label with an optional description beneath it,
 * both adaptive text views, and styles it from a style resource chosen by button type and dark
 * mode, overridden by config-table and token values looked up by string keys. refresh() runs the
 * whole pipeline: getStyle picks the style, parseStyle fills only fields still unset,
 * parseJsonStyleConfig reads config and token values for the current night mode, setAdaptiveAttr
 * applies colors, background and corner radius, and setHeightAndIcon applies padding, height,
 * selection and enabled state. The plain setters only store values, so a refresh() is needed
 * before they show, while darkMode, normalMode and setIsElder refresh by themselves. Exceptions
 * inside refresh are reported, not thrown.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.global.theme.UnWidgetThemeController;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;
import com.weltetia.common.exception.UnWidgetException;
import com.weltetia.common.utils.ConfigValueManager;
import com.weltetia.common.utils.JDViewAttrUtils;

import app.stats.MtaReporter;
import app.stats.WidgetType;

public class JDDLAdaptiveButton extends LinearLayout {
    /*button类型*/
    private int buttonStyle = -1;
    /**
     * When autoDarkMode or autoTalriTia is true, isDarkMode() and isElder() read the global theme
     * controller and ignore the stored isDarkMode and isElder flags.
     */
    private boolean autoDarkMode = false, isDarkMode, autoTalriTia, isElder, unButtonSelected, unButtonEnabled;

    /*dp不是px*/
    private float configRadius = -1, styleRadius = -1;

    /*颜色*/
    private String configTextColor, configBackgroundColor, unButtonTextColorKey, unButtonTextSizeKey, unButtonDescTextSizeKey, unButtonText, unButtonDesc;
    /**
     * Resource ids resolved from color tokens in parseJsonStyleConfig; the background id counts
     * only when it is not -1, the text id only when it is above 0.
     */
    private int styleBackgroundColorId = -1, styleTextColorId = -1;

    private String unButtonRadiusKey, unButtonBackgroundKey;

    /**
     * Replaced on every refresh by parseStyle, then possibly by a config or token color drawable
     * in setAdaptiveAttr.
     */
    private Drawable styleBackground = null;
    /**
     * Pixel values; 0 means unset, so parseStyle copies in the style's value for height and both
     * paddings.
     */
    private int unButtonHeight, unSafePadding, unTextPadding;
    /**
     * Color list taken from the style resource, used only when neither a config text color nor a
     * token color id applies.
     */
    private ColorStateList styleTextColor;

    private JDAdaptiveTextView mTextView = null;
    private JDAdaptiveTextView mDescView = null;

    /**
     * onMeasure imposes this as an exact height whenever it is not -1. The initial -1 keeps the
     * parent's height spec.
     */
    private int mFixedHeight = -1;

    public JDDLAdaptiveButton(Context context) {
        this(context, null);
    }

    /**
     * Stores the type only; the matching style is picked at the next refresh().
     */
    public JDDLAdaptiveButton setButtonStyle(int buttonStyleType) {
        this.buttonStyle = buttonStyleType;
        return this;
    }

    /**
     * A null type leaves the current style unchanged.
     */
    public JDDLAdaptiveButton setButtonStyle(JDAdaptiveButtonType buttonStyleType) {
        if (buttonStyleType != null) {
            this.buttonStyle = buttonStyleType.getType();
        }
        return this;
    }

    public JDDLAdaptiveButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JDDLAdaptiveButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Maps six button types to a light or dark style pair; for example BTN_SERVICE_FILL_XX_LARGE
     * with dark mode gives btn_service_d_fill_xx_large_dark. Any other value, including the
     * default -1, returns -1 so parseStyle does nothing.
     */
    private int getStyle(int buttonStyle, boolean isDarkMode) {
        if (buttonStyle == JDAdaptiveButtonType.BTN_PRIMARY_FILL_XXX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_d_fill_xxx_large_dark : R.style.btn_primary_d_fill_xxx_large;
        } else if (buttonStyle == JDAdaptiveButtonType.BTN_SERVICE_FILL_XXX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_service_d_fill_xxx_large_dark : R.style.btn_service_d_fill_xxx_large;
        } else if (buttonStyle == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_XXX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_d_light_xxx_large_dark : R.style.btn_primary_d_light_xxx_large;
        } else if (buttonStyle == JDAdaptiveButtonType.BTN_PRIMARY_FILL_XX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_d_fill_xx_large_dark : R.style.btn_primary_d_fill_xx_large;
        } else if (buttonStyle == JDAdaptiveButtonType.BTN_SERVICE_FILL_XX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_service_d_fill_xx_large_dark : R.style.btn_service_d_fill_xx_large;
        } else if (buttonStyle == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_XX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_d_light_xx_large_dark : R.style.btn_primary_d_light_xx_large;
        }
        return -1;
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // 1.初始布局阶段，按照传参进行页面的基本渲染
        if (attrs != null) {
            // XML attributes seed the fields; values the XML leaves out are filled from the style
            // in parseStyle.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JDDLAdaptiveButton);
            try {
                buttonStyle = typedArray.getInteger(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonType, -1);
                autoDarkMode = typedArray.getBoolean(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonAutoDarkMode, false);
                isDarkMode = typedArray.getBoolean(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonDarkMode, false);
                autoTalriTia = typedArray.getBoolean(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonAutoTalriTia, false);
                unButtonSelected = typedArray.getBoolean(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonSelected, false);
                // Buttons are enabled unless the XML says otherwise.
                unButtonEnabled = typedArray.getBoolean(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonEnabled, true);
                unSafePadding = typedArray.getDimensionPixelSize(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonSafePadding, 0);
                // From XML the text padding defaults to 2dp; with no attributes it stays 0 and the
                // style's value is used instead.
                unTextPadding = typedArray.getDimensionPixelSize(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonTextPadding, DpiUtil.dip2px(getContext(), 2));

                unButtonTextSizeKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonTextSize);
                unButtonDescTextSizeKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonDescTextSize);
                unButtonTextColorKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonTextColor);
                unButtonText = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonText);
                unButtonDesc = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonDesc);

                unButtonRadiusKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonRadius);
                unButtonBackgroundKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonBackground);
                unButtonHeight = typedArray.getDimensionPixelSize(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonHeight, 0);
            } catch (Exception e) {
                if (UnLog.E) {
                    UnLog.e("TAG", "initParseStyle: ", e);
                }
            } finally {
                typedArray.recycle();
            }
        }

        mTextView = new JDAdaptiveTextView(getContext());
        // Called after mTextView exists so the stored text is applied to it, and an empty text
        // hides the label.
        setUnButtonText(unButtonText);
        mTextView.setAutoDarkMode(autoDarkMode);
        mTextView.setDarkMode(isDarkMode);
        mTextView.setAutoTalriTia(autoTalriTia);
        mTextView.setTypeface(mTextView.getTypeface(), Typeface.BOLD);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setIncludeFontPadding(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The bottom margin is the gap between label and description; setHeightAndIcon rewrites it
        // later if the padding changes.
        layoutParams.bottomMargin = unTextPadding;
        addView(mTextView, layoutParams);

        mDescView = new JDAdaptiveTextView(getContext());
        setUnButtonDesc(unButtonDesc);
        mDescView.setGravity(Gravity.CENTER);
        mDescView.setAutoDarkMode(autoDarkMode);
        mDescView.setDarkMode(isDarkMode);
        mDescView.setAutoTalriTia(autoTalriTia);
        // The description is drawn at 80% opacity to sit below the label visually.
        mDescView.setAlpha(0.8f);
        mDescView.setIncludeFontPadding(false);
        addView(mDescView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Runs after both children are added because setAdaptiveAttr, setEnabled and setSelected
        // dereference them without null checks.
        refresh();
    }

    /**
     * 对样式中的样式进行解析
     */
    private void parseStyle(int style) {
        // -1 is what getStyle returns for an unknown type, so there is no style to read.
        if (style == -1) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(style, R.styleable.JDDLAdaptiveButton);
        try {
            // Overwritten on each call, so a style without a background clears the previous
            // drawable before setAdaptiveAttr runs.
            styleBackground = typedArray.getDrawable(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonBackground);
            // The style value is written back into the field, so after the first refresh a later
            // style change does not alter height or paddings unless they are reset to 0.
            if (unButtonHeight == 0) {
                unButtonHeight = typedArray.getDimensionPixelSize(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonHeight, 0);
            }

            if (unSafePadding == 0) {
                unSafePadding = typedArray.getDimensionPixelSize(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonSafePadding, 0);
            }
            if (unTextPadding == 0) {
                unTextPadding = typedArray.getDimensionPixelSize(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonTextPadding, 0);
            }

            // With no text color key, the style's color resource is loaded as a ColorStateList so
            // pressed or disabled states keep their own colors.
            if (TextUtils.isEmpty(unButtonTextColorKey)) {
                int id = typedArray.getResourceId(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonTextColor, 0);
                if (id != 0) {
                    styleTextColor = ContextCompat.getColorStateList(getContext(), id);
                }
            }

            // If the style attribute is not a resource reference, its raw string is used as the
            // color key for the config lookup.
            if (TextUtils.isEmpty(unButtonTextColorKey) && styleTextColor == null) {
                unButtonTextColorKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonTextColor);
            }

            // Only null triggers the style fallback, so an empty key from XML or a setter stays
            // empty.
            if (unButtonTextSizeKey == null) {
                unButtonTextSizeKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonTextSize);
            }

            if (unButtonDescTextSizeKey == null) {
                unButtonDescTextSizeKey = typedArray.getString(R.styleable.JDDLAdaptiveButton_JDDLAdaptiveButtonDescTextSize);
            }

        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e("JDDLAdaptiveButton", "parseStyle: ", e);
            }
        } finally {
            typedArray.recycle();
        }

    }

    private void setAdaptiveAttr() {
        // Keys must be set before each child's refresh so the children resolve their sizes from
        // them.
        mTextView.setUnTextSizeKey(unButtonTextSizeKey);
        mDescView.setUnTextSizeKey(unButtonDescTextSizeKey);
        mDescView.refresh();

        mTextView.refresh();

        // Text color precedence: valid config color string, then token resource id, then the
        // style's ColorStateList; if none applies the children keep the colors from their own
        // refresh.
        if (JDViewAttrUtils.isValidColor(configTextColor)) {
            int textColor = JDViewAttrUtils.parseColor(configTextColor);
            mTextView.setTextColor(textColor);
            mDescView.setTextColor(textColor);
        } else if (styleTextColorId > 0) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), styleTextColorId));
            mDescView.setTextColor(ContextCompat.getColor(getContext(), styleTextColorId));
        } else if (styleTextColor != null) {
            mTextView.setTextColor(styleTextColor);
            mDescView.setTextColor(styleTextColor);
        }

        // Background precedence: config color as a plain rectangle, then the token color drawable
        // if one converts, else the style's drawable.
        if (JDViewAttrUtils.isValidColor(configBackgroundColor)) {
            Drawable drawable = new GradientDrawable();
            ((GradientDrawable) drawable).setShape(GradientDrawable.RECTANGLE);
            ((GradientDrawable) drawable).setColor(JDViewAttrUtils.parseColor(configBackgroundColor));
            this.styleBackground = drawable;
        } else if (styleBackgroundColorId != -1) {
            Drawable drawable = JDViewAttrUtils.convertColorResToDrawable(getContext(), styleBackgroundColorId);

            if (drawable != null) {
                this.styleBackground = drawable;
            }
        }

        // Radii are in dp; a positive config radius wins over a positive token radius, and if
        // neither is above 0 no corner radius is applied.
        float configBackgroundRadius = 0;
        if (configRadius > 0) {
            configBackgroundRadius = DpiUtil.dip2px(getContext(), configRadius);
        } else if (styleRadius > 0) {
            configBackgroundRadius = DpiUtil.dip2px(getContext(), styleRadius);
        }

        if (configBackgroundRadius > 0) {
            JDViewAttrUtils.applyCornerRadius(styleBackground, configBackgroundRadius);
        }

        // A null background leaves whatever background the view already has.
        if (this.styleBackground != null) {
            setBackground(this.styleBackground);
        }
    }

    private void setHeightAndIcon() {

        // Only left and right padding change; top and bottom keep their current values.
        if (unSafePadding > 0) {
            setGravity(Gravity.CENTER);
            setPadding(unSafePadding, getPaddingTop(), unSafePadding, getPaddingBottom());
        }

        //根据是否启用elder模式调节高度
        boolean isElder = isElder();

        // A height of 0 leaves mFixedHeight as it was, so once set it is never returned to -1
        // here.
        int height = unButtonHeight;
        if (height > 0) {
            // The stored height is scaled according to the elder flag before being imposed in
            // onMeasure.
            mFixedHeight = (int) JDViewAttrUtils.getScaleSize(height, isElder);
        }
        // Reapplies the stored flags on every refresh, undoing any direct setSelected or
        // setEnabled calls made since.
        setSelected(unButtonSelected);
        setEnabled(unButtonEnabled);

        if (unTextPadding > 0) {
            // The label was added with LinearLayout params, which extend MarginLayoutParams, so
            // the margin can be updated in place.
            if (mTextView.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParam = (MarginLayoutParams) mTextView.getLayoutParams();
                marginLayoutParam.bottomMargin = unTextPadding;
                mTextView.setLayoutParams(marginLayoutParam);
            }
        }
    }

    /**
     * Forces dark colors, turns off both auto flags and the elder flag, pushes the mode to the
     * children, then refreshes.
     */
    public void darkMode() {
        this.isDarkMode = true;
        this.isElder = false;
        this.autoDarkMode = false;
        this.autoTalriTia = false;

        if (mTextView != null) {
            mTextView.darkMode();
        }

        if (mDescView != null) {
            mDescView.darkMode();
        }

        refresh();
    }

    public boolean isDarkMode() {
        if (autoDarkMode) {
            return UnWidgetThemeController.getInstance().isDarkMode();
        } else {
            return isDarkMode;
        }
    }

    public boolean isElder() {
        if (autoTalriTia) {
            return UnWidgetThemeController.getInstance().isElderModel();
        } else {
            return isElder;
        }
    }

    /**
     * Same as darkMode but forces the light style.
     */
    public void normalMode() {
        this.isDarkMode = false;
        this.isElder = false;
        this.autoDarkMode = false;
        this.autoTalriTia = false;

        if (mTextView != null) {
            mTextView.normalMode();
        }

        if (mDescView != null) {
            mDescView.normalMode();
        }

        refresh();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width passes through unchanged; with mFixedHeight 132 the height spec becomes EXACTLY
        // 132 whatever the parent allowed.
        super.onMeasure(widthMeasureSpec, mFixedHeight != -1 ? MeasureSpec.makeMeasureSpec(mFixedHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    /**
     * Both config and token values are read for the current night mode; setAdaptiveAttr prefers
     * the config ones.
     */
    public void parseJsonStyleConfig() {
        // 1.1，先通过配置表来设置颜色，优先级最高
        boolean nightMode = isDarkMode();
        configTextColor = ConfigValueManager.getInstance().getValue("color", unButtonTextColorKey, nightMode);
        styleTextColorId = JDViewAttrUtils.getColorValue(unButtonTextColorKey, nightMode);

        // A radius that cannot be parsed falls back to -1, which setAdaptiveAttr treats as unset.
        configRadius = JDViewAttrUtils.parseFloatSafely(ConfigValueManager.getInstance().getValue("radius", unButtonRadiusKey, nightMode), -1, WidgetType.BUTTON);
        configBackgroundColor = ConfigValueManager.getInstance().getValue("color", unButtonBackgroundKey, nightMode);

        styleRadius = JDViewAttrUtils.getTokenValue(unButtonRadiusKey);
        styleBackgroundColorId = JDViewAttrUtils.getColorValue(unButtonBackgroundKey, nightMode);
    }

    public void refresh() {

        try {
            // Order matters: parseStyle may fill unButtonTextColorKey, which parseJsonStyleConfig
            // then reads.
            int style = getStyle(buttonStyle, isDarkMode());
            //1，解析style的配置
            parseStyle(style);
            //2，获取json中的样式的配置
            parseJsonStyleConfig();

            // 重新正确的设置新的值
            setAdaptiveAttr();

            // 设置高度，设置内边距
            setHeightAndIcon();
        } catch (Exception e) {
            // Failures are reported as a button widget exception so a bad style or config never
            // crashes layout.
            MtaReporter.reportWidgetException(new UnWidgetException(WidgetType.BUTTON, e.getMessage(), e));
        }
    }

    /**
     * Only stores the flag and forwards it to the children; call refresh() to restyle.
     */
    public JDDLAdaptiveButton setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;

        if (mTextView != null) {
            mTextView.setAutoDarkMode(autoDarkMode);
        }

        if (mDescView != null) {
            mDescView.setAutoDarkMode(this.autoDarkMode);
        }

        return this;
    }

    public JDDLAdaptiveButton setAutoTalriTia(boolean autoTalriTia) {
        this.autoTalriTia = autoTalriTia;

        if (mTextView != null) {
            mTextView.setAutoTalriTia(autoTalriTia);
        }

        if (mDescView != null) {
            mDescView.setAutoTalriTia(this.autoTalriTia);
        }

        return this;
    }

    /**
     * Does not refresh; the new mode takes effect at the next refresh().
     */
    public JDDLAdaptiveButton setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;

        if (mTextView != null) {
            mTextView.setDarkMode(isDarkMode);
        }

        if (mDescView != null) {
            mDescView.setDarkMode(isDarkMode);
        }

        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Children receive the same state so their own state-based colors follow the button.
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        mDescView.setEnabled(enabled);
    }

    /**
     * Turns off dark mode and both auto flags, so the elder flag is used as given, then refreshes.
     */
    public void setIsElder(boolean isElder) {
        this.isElder = isElder;
        this.isDarkMode = false;
        this.autoDarkMode = false;
        this.autoTalriTia = false;

        mTextView.setIsElder(isElder);
        mDescView.setIsElder(isElder);

        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mTextView.setSelected(selected);
        mDescView.setSelected(selected);
    }

    /**
     * Like the other key and value setters below, this only stores the value for the next
     * refresh().
     */
    public void setUnButtonBackgroundKey(String unButtonBackgroundKey) {
        this.unButtonBackgroundKey = unButtonBackgroundKey;
    }

    /**
     * An empty description is hidden with GONE so no space is reserved; the null check covers
     * calls before init creates the view.
     */
    public void setUnButtonDesc(String unButtonDesc) {
        this.unButtonDesc = unButtonDesc;

        if (mDescView == null) {
            return;
        }
        if (!TextUtils.isEmpty(unButtonDesc)) {
            mDescView.setText(unButtonDesc);
            mDescView.setVisibility(View.VISIBLE);
        } else {
            mDescView.setVisibility(View.GONE);
        }
    }

    public void setUnButtonDescTextSizeKey(String unButtonDescTextSizeKey) {
        this.unButtonDescTextSizeKey = unButtonDescTextSizeKey;
    }

    public void setUnButtonEnabled(boolean unButtonEnabled) {
        this.unButtonEnabled = unButtonEnabled;
    }

    public void setUnButtonHeight(int unButtonHeight) {
        this.unButtonHeight = unButtonHeight;
    }

    public void setUnButtonRadiusKey(String unButtonRadiusKey) {
        this.unButtonRadiusKey = unButtonRadiusKey;
    }

    public void setUnButtonSelected(boolean unButtonSelected) {
        this.unButtonSelected = unButtonSelected;
    }

    /**
     * An empty label is hidden with GONE; otherwise the text is set and the label shown.
     */
    public void setUnButtonText(String unButtonText) {
        this.unButtonText = unButtonText;

        if (mTextView == null) {
            return;
        }
        if (!TextUtils.isEmpty(unButtonText)) {
            mTextView.setText(unButtonText);
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    public void setUnButtonTextColorKey(String unButtonTextColorKey) {
        this.unButtonTextColorKey = unButtonTextColorKey;
    }

    public void setUnButtonTextSizeKey(String unButtonTextSizeKey) {
        this.unButtonTextSizeKey = unButtonTextSizeKey;
    }

    public void setUnSafePadding(int unSafePadding) {
        this.unSafePadding = unSafePadding;
    }

    public void setUnTextPadding(int unTextPadding) {
        this.unTextPadding = unTextPadding;
    }
}
