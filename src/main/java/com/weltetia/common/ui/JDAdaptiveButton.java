/*
 * A button whose look is chosen from a numeric button type and a dark flag, then filled in from
 * that style resource, from keys looked up in ConfigValueManager and JDViewAttrUtils, and from XML
 * attributes or setters. refresh() runs four steps in order: parseStyle(getStyle(...)),
 * parseJsonStyleConfig, setAdaptiveAttr, setHeightAndIcon. Any exception in that chain is reported
 * through MtaReporter rather than thrown. Text sizing goes through SizeCompatHelper via the
 * ISizeCompatWrapper methods, and sizeCompatState carries the elder flag that isElder reads. Most
 * setters only store a value, so refresh() must follow them; darkMode, normalMode and setIsElder
 * call refresh themselves.
 */
package com.weltetia.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.global.theme.UnWidgetThemeController;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;
import com.weltetia.common.exception.UnWidgetException;
import com.weltetia.common.utils.ConfigValueManager;
import com.weltetia.common.utils.JDViewAttrUtils;

import app.fido.model.UnifyReportUtils;
import app.stats.MtaReporter;
import app.stats.WidgetType;

/**
 * 注：此控件会根据状态使用不同的样式，如果也设置了颜色selector作为文字色，则selector会被忽略
 */
@SuppressLint("AppCompatCustomView")
public class JDAdaptiveButton extends AppCompatButton implements ISizeCompatWrapper{
    /**
     * Pixel gap between text and icons. 0 means unset, so parseStyle fills it from the style, and
     * setHeightAndIcon applies it only when above 0.
     */
    private int drawablePadding;
    /**
     * Icon edge in pixels before elder scaling. While it is 0, icons get no bounds and are not
     * attached, even if drawables are present.
     */
    private int drawableSize;
    /**
     * Only ever switches selection on in setHeightAndIcon; false leaves the current selected state
     * untouched.
     */
    private boolean isButtonSelected;
    /**
     * Manual dark flag; isDarkMode() ignores it while autoDarkMode is true.
     */
    private boolean isDarkMode;
    private Drawable mLeftDrawable;
    private Drawable mRightDrawable;
    /**
     * Color list read from the style, only when no text color key is set. It is the last fallback
     * after the config color and the token color id.
     */
    private ColorStateList styleTextColor;//style样式
    /**
     * When above 0, used as both left and right padding, and the gravity is also centered.
     */
    private int unSafePadding;

    /**
     * Shared with SizeCompatHelper; its elder flag gates isElder(). Any override called from the
     * superclass constructor still sees this field as null, hence the null checks.
     */
    private SizeCompatState sizeCompatState = new SizeCompatState();
    /**
     * -1 means no type; getStyle then returns -1 and parseStyle reads nothing.
     */
    private int buttonStyle = -1;
    private boolean autoDarkMode = false;
    /**
     * Stays -1 when the key has no config value or fails to parse; only values above 0 are
     * applied.
     */
    private float configTextSize = -1;//接口控制的大小
    private String configTextColor;//接口颜色
    private float configRadius = -1;
    private String configBackgroundColor;//接口返回颜色

    /**
     * Token values resolved from the same keys by JDViewAttrUtils; they are used only when the
     * matching config value is absent.
     */
    private float styleTextSize = -1;//style样式中控制的大小
    private int styleTextColorId = -1;//style样式
    private float styleRadius = -1;//style样式中控制的大小
    private int styleBackgroundColorId = -1;

    /**
     * Lookup keys, set from XML attributes, from the setters below, or from the style by
     * parseStyle; parseJsonStyleConfig resolves them.
     */
    private String unButtonTextColorKey;
    private String unButtonTextSizeKey;
    private String unButtonRadiusKey;
    private String unButtonBackgroundKey;
    /**
     * Background taken from the style. setAdaptiveAttr may replace it with a config or
     * color-resource drawable before adding the radius and applying it.
     */
    private Drawable styleBackground;//style样式背景色

    /**
     * Height in pixels before elder scaling; 0 means unset, so the style may supply it.
     */
    private int unButtonHeight = 0;

    public JDAdaptiveButton(Context context) {
        this(context, null);
    }

    /**
     * Does the same reset as onAttachedToWindow.
     */
    @Override
    public final void checkResetOnAttach() {
        SizeCompatHelper.resetOnAttach(this);
    }

    @Override
    public final Context getActivityContext() {
        return SizeCompatHelper.activityContext(this);
    }

    @Override
    public final String getContentText() {
        return SizeCompatHelper.contentText(this);
    }

    @Override
    public int getDefScaleMode() {
        return SizeCompatHelper.defScaleMode(this);
    }

    @Override
    public final float getScaledSize(final Context context, final float size) {
        return SizeCompatHelper.scaledSize(this, context, size);
    }

    /**
     * Called from the constructor with the superclass's initial text size, before the XML
     * attributes are parsed.
     */
    @Override
    public final void init(Context context, AttributeSet attrs, float textSize) {
        SizeCompatHelper.init(this, context, attrs, textSize);
    }

    @Override
    public final void innerSetTextSize(int unit, float size) {
        SizeCompatHelper.setTextSizeCompat(this, unit, size);
    }

    /**
     * Clears the keys and sizes so the next parseStyle refills them from the new style. No refresh
     * happens here.
     */
    public JDAdaptiveButton setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
        resetStyle();
        return this;
    }

    @Override
    public void setSizeCompatMode(int mode) {
        SizeCompatHelper.setSizeCompatMode(this, mode);
    }

    @Override
    public final boolean supportAutoSize() {
        return SizeCompatHelper.supportAutoSize(this);
    }

    @Override
    public final boolean supportTalriTia() {
        return SizeCompatHelper.supportTalriTia(this);
    }

    @Override
    public final boolean supportLargeSize() {
        return SizeCompatHelper.supportLargeSize(this);
    }

    @Override
    public final boolean useAutoSize() {
        return SizeCompatHelper.useAutoSize(this);
    }

    public JDAdaptiveButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Size-compat setup runs first so the text size is captured before init(attrs) reaches
     * refresh() and may change it.
     */
    public JDAdaptiveButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, getTextSize());
        init(attrs);
    }

    /**
     * Reads the XML attributes. When attrs is null, only refresh runs, with defaults such as
     * buttonStyle -1. A read failure is logged, the array is recycled in finally, and refresh
     * still runs.
     */
    private void init(AttributeSet attr) {
        if (attr != null) {
            TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.JDAdaptiveButton);
            try {
                buttonStyle = a.getInteger(R.styleable.JDAdaptiveButton_unAdaptiveButtonType, -1);
                if (UnLog.D) {
                    UnLog.d("JDAdaptiveButton", " getText: " + getText()+ "  style: " + buttonStyle);
                }
                autoDarkMode = a.getBoolean(R.styleable.JDAdaptiveButton_unAdaptiveButtonAutoDarkMode, false);
                isDarkMode = a.getBoolean(R.styleable.JDAdaptiveButton_unAdaptiveButtonDarkMode, false);
                isButtonSelected = a.getBoolean(R.styleable.JDAdaptiveButton_unAdaptiveButtonSelected, false);
                mLeftDrawable = a.getDrawable(R.styleable.JDAdaptiveButton_unAdaptiveButtonDrawableLeft);
                mRightDrawable = a.getDrawable(R.styleable.JDAdaptiveButton_unAdaptiveButtonDrawableRight);
                drawablePadding = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonDrawablePadding, 0);
                drawableSize = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonDrawableSize, 0);
                unSafePadding = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonSafePadding, 0);
                unButtonTextColorKey = a.getString(R.styleable.JDAdaptiveButton_unAdaptiveButtonTextColor);
                unButtonTextSizeKey = a.getString(R.styleable.JDAdaptiveButton_unAdaptiveButtonTextSize);
                unButtonRadiusKey = a.getString(R.styleable.JDAdaptiveButton_unAdaptiveButtonRadius);
                unButtonBackgroundKey = a.getString(R.styleable.JDAdaptiveButton_unAdaptiveButtonBackground);
                unButtonHeight = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonHeight, 0);
            } catch (Exception e) {
                if (UnLog.E) {
                    UnLog.e("UnNotifyView", "parseStyle: ", e);
                }
            } finally {
                a.recycle();
            }
        }
        refresh();
    }

    @Override
    public final Pair getScaledSize(final Context context, final int unit, final float size) {
        return SizeCompatHelper.scaledSizePair(this, context, unit, size);
    }

    /**
     * A null type changes nothing and skips the reset.
     */
    public JDAdaptiveButton setButtonStyle(JDAdaptiveButtonType buttonType) {
        if (buttonType != null) {
            this.buttonStyle = buttonType.getType();
            resetStyle();
        }
        return this;
    }

    /**
     * Maps a type and dark flag to a style resource. For example, BTN_GRAY_LARGE with dark true
     * gives R.style.btn_gray_large_dark. Any type not listed, including -1, gives -1. The
     * parameter shadows the field; refresh passes isDarkMode(), so auto mode is honoured.
     */
    private int getStyle(int type, boolean isDarkMode){
        if (UnLog.D) {
            UnLog.d("JDAdaptiveButton", "text: " + getText() + "  style: " + type + "  isDark: " + isDarkMode + "  isAutoDark: " + autoDarkMode);
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_FILL_XXX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_fill_xxx_large_dark
                    : R.style.btn_primary_fill_xxx_large;
        }
        if (type == JDAdaptiveButtonType.BTN_SERVICE_FILL_XXX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_service_fill_xxx_large_dark
                    : R.style.btn_service_fill_xxx_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_XXX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_light_xxx_large_dark
                    : R.style.btn_primary_light_xxx_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_FILL_XX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_fill_xx_large_dark
                    : R.style.btn_primary_fill_xx_large;
        }
        if (type == JDAdaptiveButtonType.BTN_SERVICE_FILL_XX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_service_fill_xx_large_dark
                    : R.style.btn_service_fill_xx_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_XX_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_light_xx_large_dark
                    : R.style.btn_primary_light_xx_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_FILL_XLARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_fill_x_large_dark
                    : R.style.btn_primary_fill_x_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_XLARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_light_x_large_dark
                    : R.style.btn_primary_light_x_large;
        }
        if (type == JDAdaptiveButtonType.BTN_GRAY_XLARGE.getType()) {
            return isDarkMode ? R.style.btn_gray_x_large_dark
                    : R.style.btn_gray_x_large;
        }
        if (type == JDAdaptiveButtonType.BTN_WHITE_XLARGE.getType()) {
            return isDarkMode ? R.style.btn_white_x_large_dark
                    : R.style.btn_white_x_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_FILL_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_fill_large_dark
                    : R.style.btn_primary_fill_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_LARGE.getType()) {
            return isDarkMode ? R.style.btn_primary_light_large_dark
                    : R.style.btn_primary_light_large;
        }
        if (type == JDAdaptiveButtonType.BTN_GRAY_LARGE.getType()) {
            return isDarkMode ? R.style.btn_gray_large_dark
                    : R.style.btn_gray_large;
        }
        if (type == JDAdaptiveButtonType.BTN_WHITE_LARGE.getType()) {
            return isDarkMode ? R.style.btn_white_large_dark
                    : R.style.btn_white_large;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_FILL_NORMAL.getType()) {
            return isDarkMode ? R.style.btn_primary_fill_normal_dark
                    : R.style.btn_primary_fill_normal;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_NORMAL.getType()) {
            return isDarkMode ? R.style.btn_primary_light_normal_dark
                    : R.style.btn_primary_light_normal;
        }
        if (type == JDAdaptiveButtonType.BTN_GRAY_NORMAL.getType()) {
            return isDarkMode ? R.style.btn_gray_normal_dark
                    : R.style.btn_gray_normal;
        }
        if (type == JDAdaptiveButtonType.BTN_WHITE_NORMAL.getType()) {
            return isDarkMode ? R.style.btn_white_normal_dark
                    : R.style.btn_white_normal;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_FILL_SMALL.getType()) {
            return isDarkMode ? R.style.btn_primary_fill_small_dark
                    : R.style.btn_primary_fill_small;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_SMALL.getType()) {
            return isDarkMode ? R.style.btn_primary_light_small_dark
                    : R.style.btn_primary_light_small;
        }
        if (type == JDAdaptiveButtonType.BTN_GRAY_SMALL.getType()) {
            return isDarkMode ? R.style.btn_gray_small_dark
                    : R.style.btn_gray_small;
        }
        if (type == JDAdaptiveButtonType.BTN_WHITE_SMALL.getType()) {
            return isDarkMode ? R.style.btn_white_small_dark
                    : R.style.btn_white_small;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_FILL_MINI.getType()) {
            return isDarkMode ? R.style.btn_primary_fill_mini_dark
                    : R.style.btn_primary_fill_mini;
        }
        if (type == JDAdaptiveButtonType.BTN_PRIMARY_LIGHT_MINI.getType()) {
            return isDarkMode ? R.style.btn_primary_light_mini_dark
                    : R.style.btn_primary_light_mini;
        }
        if (type == JDAdaptiveButtonType.BTN_GRAY_MINI.getType()) {
            return isDarkMode ? R.style.btn_gray_mini_dark
                    : R.style.btn_gray_mini;
        }
        if (type == JDAdaptiveButtonType.BTN_WHITE_MINI.getType()) {
            return isDarkMode ? R.style.btn_white_mini_dark
                    : R.style.btn_white_mini;
        }
        return -1;
    }

    /**
     * Fills only values that are still unset: a null text size key, and a height, padding, icon
     * size or safe padding of 0. Values from XML or setters win. styleBackground, though, is
     * overwritten on every call.
     */
    private void parseStyle(int style) {
        if (style == -1) {
            return;
        }
        final TypedArray a = getContext().obtainStyledAttributes(style, R.styleable.JDAdaptiveButton);
        try {
            styleBackground = a.getDrawable(R.styleable.JDAdaptiveButton_unAdaptiveButtonBackground);
            // With no key, a color resource in the style becomes styleTextColor. If the attribute
            // holds a plain string, getResourceId gives 0, and the next block stores that string
            // as the key instead.
            if (TextUtils.isEmpty(unButtonTextColorKey)) {
                int colorRes = a.getResourceId(R.styleable.JDAdaptiveButton_unAdaptiveButtonTextColor, 0);
                if (colorRes != 0) {
                    styleTextColor = ContextCompat.getColorStateList(getContext(), colorRes);
                }
            }
            if (TextUtils.isEmpty(unButtonTextColorKey) && styleTextColor == null) {
                unButtonTextColorKey = a.getString(R.styleable.JDAdaptiveButton_unAdaptiveButtonTextColor);
            }
            if (unButtonTextSizeKey == null) {
                unButtonTextSizeKey = a.getString(R.styleable.JDAdaptiveButton_unAdaptiveButtonTextSize);
            }
            if (unButtonHeight == 0) {
                unButtonHeight = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonHeight, 0);
            }
            if (drawablePadding == 0) {
                drawablePadding = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonDrawablePadding, 0);
            }
            if (drawableSize == 0) {
                drawableSize = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonDrawableSize, 0);
            }
            if (unSafePadding == 0) {
                unSafePadding = a.getDimensionPixelSize(R.styleable.JDAdaptiveButton_unAdaptiveButtonSafePadding, 0);
            }
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e("SizeCompat", "parseStyle: ", e);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Leaves unSafePadding, the radius and background keys and styleTextColor as they are, so
     * those carry over to the next style.
     */
    private void resetStyle() {
        unButtonTextColorKey = null;
        unButtonTextSizeKey = null;
        unButtonHeight = 0;
        drawablePadding = 0;
        drawableSize = 0;
    }

    /**
     * Applies the resolved values, each with its own priority. Config value first, then the style
     * token, then (for text color) the style color list. For example, configTextSize -1 and
     * styleTextSize 14 give setTextSize(SP, 14), which this class routes through SizeCompatHelper.
     */
    private void setAdaptiveAttr(){
        if (configTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, configTextSize);
        } else if (styleTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, styleTextSize);
        }

        if (JDViewAttrUtils.isValidColor(configTextColor)) {
            this.setTextColor(JDViewAttrUtils.parseColor(configTextColor));
        } else if (styleTextColorId > 0) {
            this.setTextColor(ContextCompat.getColor(getContext(), styleTextColorId));
        } else if (styleTextColor != null) {//当没有设置接口的时候，使用style，并且配置了colorlist
            this.setTextColor(styleTextColor);
        }

        // A valid config color replaces the background with a plain rectangle of that color.
        // Otherwise a color resource id replaces it only when conversion yields a drawable.
        if(JDViewAttrUtils.isValidColor(configBackgroundColor)){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(JDViewAttrUtils.parseColor(configBackgroundColor));
            styleBackground = gradientDrawable;
        } else if(styleBackgroundColorId != -1){
            Drawable drawable = JDViewAttrUtils.convertColorResToDrawable(getContext(), styleBackgroundColorId);
            if(drawable != null){
                styleBackground = drawable;
            }
        }

        // The radius is given in dp and converted by DpiUtil. It is applied to whichever
        // background was chosen above, so a null background gets no radius.
        float realRadius = 0f;
        if(configRadius > 0){
            realRadius = DpiUtil.dip2px(getContext(), configRadius);
        } else if(styleRadius > 0){
            realRadius = DpiUtil.dip2px(getContext(), styleRadius);
        }

        if(realRadius > 0){
            JDViewAttrUtils.applyCornerRadius(styleBackground, realRadius);
        }

        // With no background at all, the view's existing background is kept.
        if (styleBackground != null) {
            this.setBackgroundDrawable(styleBackground);
        }
    }

    /**
     * Applies padding, icons, height and selection in that order. It reads isElder() once so the
     * icons and the height scale the same way.
     */
    private void setHeightAndIcon(){
        if (unSafePadding > 0) {
            setGravity(Gravity.CENTER);
            setPadding(unSafePadding, getPaddingTop(), unSafePadding, getPaddingBottom());
        }
        boolean isElder = isElder();
        if(drawableSize > 0){//有icon
            // setCompoundDrawables uses each drawable's own bounds, so both icons get square
            // bounds of the scaled size first.
            int realSize = (int) JDViewAttrUtils.getScaleSize(drawableSize, isElder);
            if (mLeftDrawable != null) {
                mLeftDrawable.setBounds(0, 0, realSize, realSize);
            }
            if (mRightDrawable != null) {
                mRightDrawable.setBounds(0, 0, realSize, realSize);
            }

            if (mLeftDrawable != null || mRightDrawable != null) {
                if (drawablePadding > 0) {
                    setCompoundDrawablePadding(drawablePadding);
                }
                setCompoundDrawables(mLeftDrawable, null, mRightDrawable, null);
            }
        }

        // Height scales with elder mode; for example 40 px becomes
        // JDViewAttrUtils.getScaleSize(40, true) when isElder() is true.
        if(unButtonHeight > 0){
            int realHeight = (int) JDViewAttrUtils.getScaleSize(unButtonHeight, isElder);
            setHeight(realHeight);
        }

        if (isButtonSelected) {
            setSelected(true);
        }
    }
    /**
     * Forces dark styling, turns off auto mode and clears the elder flag, then re-applies
     * everything.
     */
    public void darkMode(){
        isDarkMode = true;
        autoDarkMode = false;
        if(sizeCompatState != null){
            sizeCompatState.elder = false;
        }
        refresh();
    }

    @Override
    public Context getOriginalContext() {
        return getContext();
    }

    @Override
    public SizeCompatState getSizeCompatState() {
        return sizeCompatState;
    }

    /**
     * In auto mode the global theme controller decides, and the stored isDarkMode flag is ignored.
     */
    public boolean isDarkMode() {
        if(autoDarkMode){
            return UnWidgetThemeController.getInstance().isDarkMode();
        }
        return isDarkMode;
    }

    /**
     * True only when this view's elder flag is set and the global theme controller also reports
     * elder mode.
     */
    public boolean isElder(){
        if (sizeCompatState != null && sizeCompatState.elder){
            return UnWidgetThemeController.getInstance().isElderModel();
        }
        return false;
    }

    /**
     * Forces light styling, turns off auto mode and clears the elder flag, then re-applies
     * everything.
     */
    public void normalMode(){
        isDarkMode = false;
        autoDarkMode = false;
        if(sizeCompatState != null){
            sizeCompatState.elder = false;
        }
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SizeCompatHelper.resetOnAttach(this);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if(info != null){
            info.setSelected(false);
        }
    }

    /**
     * Resolves every key twice. ConfigValueManager gives config values under the "color",
     * "fontsize" and "radius" categories; JDViewAttrUtils gives token values and color ids.
     * Numbers that fail to parse become -1. setAdaptiveAttr later picks between the two sets.
     */
    public void parseJsonStyleConfig(){
        boolean isDarkMode = isDarkMode();
        configTextColor = ConfigValueManager.getInstance().getValue("color", unButtonTextColorKey, isDarkMode);
        String value = ConfigValueManager.getInstance().getValue("fontsize", unButtonTextSizeKey, isDarkMode);
        configTextSize = JDViewAttrUtils.parseFloatSafely(value, -1, WidgetType.BUTTON);
        configRadius = JDViewAttrUtils.parseFloatSafely(ConfigValueManager.getInstance().getValue("radius", unButtonRadiusKey, isDarkMode), -1, WidgetType.BUTTON);
        configBackgroundColor = ConfigValueManager.getInstance().getValue("color", unButtonBackgroundKey, isDarkMode);

        styleTextColorId = JDViewAttrUtils.getColorValue(unButtonTextColorKey, isDarkMode);
        styleTextSize = JDViewAttrUtils.getTokenValue(unButtonTextSizeKey);
        styleRadius = JDViewAttrUtils.getTokenValue(unButtonRadiusKey);
        styleBackgroundColorId = JDViewAttrUtils.getColorValue(unButtonBackgroundKey, isDarkMode);
    }

    /**
     * The order matters. parseStyle may fill the keys that parseJsonStyleConfig reads, and the
     * last two steps consume the values resolved before them. If a step throws, the earlier steps
     * stay applied and the rest are skipped.
     */
    public void refresh() {
        try {
            parseStyle(getStyle(buttonStyle, isDarkMode()));
            parseJsonStyleConfig();
            setAdaptiveAttr();
            setHeightAndIcon();
        } catch (Exception e) {
            MtaReporter.reportWidgetException(new UnWidgetException(WidgetType.BUTTON, e.getMessage(), e));
        }
    }

    /**
     * Only stores the flag; takes effect at the next refresh.
     */
    public JDAdaptiveButton setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;
        return this;
    }

    /**
     * Sets the elder flag without refreshing.
     */
    public JDAdaptiveButton setAutoTalriTia(boolean isElder) {
        if(sizeCompatState != null) {
            sizeCompatState.elder = isElder;
        }
        return this;
    }

    public JDAdaptiveButton setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
        return this;
    }

    /**
     * Turns dark styling off, sets the elder flag and refreshes immediately.
     */
    public void setIsElder(boolean isElder){
        isDarkMode = false;
        autoDarkMode = false;
        if(sizeCompatState != null){
            sizeCompatState.elder = isElder;
        }
        refresh();
    }

    @Override
    public void setOriginalTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text change is reported, including any text set during construction.
        super.setText(text, type);
        UnifyReportUtils.reportLanguageText(text, WidgetType.BUTTON.getValue());
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        // All size changes pass through SizeCompatHelper, including those made in setAdaptiveAttr.
        SizeCompatHelper.setTextSizeCompat(this, unit, size);
    }

    public void setUnButtonBackgroundKey(String unButtonBackgroundKey) {
        this.unButtonBackgroundKey = unButtonBackgroundKey;
    }

    /**
     * Setting 0 lets the next parseStyle take the height from the style.
     */
    public void setUnButtonHeight(int unButtonHeight) {
        this.unButtonHeight = unButtonHeight;
    }

    public void setUnButtonRadiusKey(String unButtonRadiusKey) {
        this.unButtonRadiusKey = unButtonRadiusKey;
    }

    public void setUnButtonTextColorKey(String unButtonTextColorKey) {
        this.unButtonTextColorKey = unButtonTextColorKey;
    }

    public void setUnButtonTextSizeKey(String unButtonTextSizeKey) {
        this.unButtonTextSizeKey = unButtonTextSizeKey;
    }

    public void setUnDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
    }

    public void setUnDrawableSize(int drawableSize) {
        this.drawableSize = drawableSize;
    }

    /**
     * Shown only when drawableSize is above 0 at the next refresh.
     */
    public void setUnLeftDrawable(Drawable mLeftDrawable) {
        this.mLeftDrawable = mLeftDrawable;
    }

    public void setUnRightDrawable(Drawable mRightDrawable) {
        this.mRightDrawable = mRightDrawable;
    }

    public void setUnSafePadding(int unSafePadding) {
        this.unSafePadding = unSafePadding;
    }
}
