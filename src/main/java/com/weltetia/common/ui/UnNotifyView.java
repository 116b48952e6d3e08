/*
 * Builds a notification bar from an inflated layout: a left icon, a content line whose middle part
 * can be a clickable highlight, an optional subtitle, a right text link or button, and a close
 * icon. Values come first from XML attributes in the constructor. Any still unset are then filled
 * from a style resource chosen by style type and dark state, and color and radius keys are
 * resolved through ConfigValueManager and JDViewAttrUtils. refreshData applies all of this to the
 * child views. The public setters only store values, so refresh(), darkMode(), talriTia() or
 * normalMode() must run afterwards for a change to show.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.global.theme.OnViewThemeConfig;
import com.jd.lib.un.global.theme.UnWidgetThemeController;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;
import com.weltetia.common.exception.UnWidgetException;
import com.weltetia.common.utils.ConfigValueManager;
import com.weltetia.common.utils.JDViewAttrUtils;
import com.weltetia.common.utils.UnNotifyHighLightContentClickListener;
import com.weltetia.common.widget.image.UnNetImageView;
import com.weltetia.tracker.EventCollector;

import app.stats.MtaReporter;
import app.stats.WidgetType;

/**
 * 头部通知栏
 */
public class UnNotifyView extends LinearLayout implements OnViewThemeConfig<UnNotifyView> {
    // 根布局
    private LinearLayout mLlRoot;
    // 左侧图标
    private UnNetImageView mIvLeft;
    // 右侧文字按钮
    private JDAdaptiveTextView mRightText;
    // 右侧按钮
    private JDAdaptiveButton mRightBtn;
    // 中间内容区域标题文案
    private JDAdaptiveTextView mTvContent;
    // 副标题
    private JDAdaptiveTextView mTvSubContent;
    // 右侧关闭图标
    private ImageView mRightCloseIcon;
    // 右侧关闭图标容器布局，扩大点击区域
    private FrameLayout mFlIvRightContainer;
    // 样式类型
    private int styleType = 1;
    // 文字头
    private String startContent;
    // 高亮文字
    private String highlightContent;
    // 高亮文案点击事件
    private UnNotifyHighLightContentClickListener onHighLightContentClickListener;
    // 文字体尾
    private String endContent;
    // 副标题
    private String subContent;
    // 按钮文字
    private String unNotifyButtonContent;
    // 是否需要支持自动深色模式
    private boolean isAutoDarkMode;
    // 是否需要支持自动长辈模式
    private boolean isAutoTalriTia;
    // 是否是深色模式
    private boolean isDarkMode;
    // 是否是长辈模式
    private boolean isTalriTia;
    // 右侧按钮类型
    private int unNotifyButtonType;
    // 是否需要展示右侧的关闭图标
    private boolean unShowCloseIcon;
    // 左侧icon引用
    private Drawable unLeftDrawable;
    /**
     * True when XML gave no left drawable, so every parseStyle reloads unLeftDrawable from the
     * style resource and replaces any drawable stored by setUnLeftDrawable.
     */
    private boolean iconSourceStyle;
    // 控件背景
    private Drawable unBackground;
    /**
     * True when XML gave no background, so every parseStyle reloads unBackground from the style
     * resource and replaces any drawable stored by setUnBackground.
     */
    private boolean bgSourceStyle;
    // 适配刘海内容的内边距
    private int unTopPadding;
    /**
     * Zero counts as unset: parseStyle fills a padding from the style only while it is still zero.
     */
    private int unBottomPadding;
    private int unLeftPadding;
    private int unRightPadding;
    // 左侧icon高度
    private int imageHeight;
    // 标题内容字体颜色
    private String unContentColorKey;
    // 高亮文字颜色
    private String unHighlightColorKey;
    // 副标题字体颜色
    private String unSubContentColorKey;
    // 按钮字体颜色
    private String unButtonTextColorKey;
    // 高亮区域文字颜色
    private String configHighlightTextColor = null;
    /**
     * Color resource id looked up for unHighlightColorKey; refreshData uses it only when it is
     * positive and the config color string is not valid.
     */
    private int styleHighlightTextColorId = -1;

    // 背景圆角
    private String unButtonRadiusKey = null;
    /**
     * Radius in dp read from ConfigValueManager, or -1 when missing or unparsable; it wins over
     * styleRadius whenever it is positive.
     */
    private float configRadius = -1;
    /**
     * Radius in dp from the token lookup, used only when configRadius is not positive.
     */
    private float styleRadius = -1;

    /**
     * Chains to the three-argument constructor, which inflates the layout and runs the first
     * refresh.
     */
    public UnNotifyView(Context context) {
        this(context, null);
    }

    /**
     * Forces dark state and clears this view's own auto flags so the theme controller is no longer
     * consulted, then rebuilds everything.
     */
    @Override
    public UnNotifyView darkMode() {
        isDarkMode = true;
        isTalriTia = false;
        isAutoDarkMode = false;
        isAutoTalriTia = false;
        refreshData();
        return this;
    }

    /**
     * Forces TalriTia state, clears dark state and both auto flags on this view, then rebuilds.
     */
    @Override
    public UnNotifyView talriTia() {
        isTalriTia = true;
        isDarkMode = false;
        isAutoDarkMode = false;
        isAutoTalriTia = false;
        refreshData();
        return this;
    }

    /**
     * Clears both explicit states and both auto flags, so isDarkMode and isTalriTia return false,
     * then rebuilds.
     */
    @Override
    public UnNotifyView normalMode() {
        isDarkMode = false;
        isTalriTia = false;
        isAutoDarkMode = false;
        isAutoTalriTia = false;
        refreshData();
        return this;
    }

    /**
     * Stores the flag and passes it to the four text and button children, but nothing is redrawn
     * until refresh().
     */
    @Override
    public UnNotifyView setAutoDarkMode(boolean autoDarkMode) {
        isAutoDarkMode = autoDarkMode;
        setChildViewAutoDarkMode(autoDarkMode);
        return this;
    }

    /**
     * Same as setAutoDarkMode for TalriTia state; a refresh() is still needed.
     */
    @Override
    public UnNotifyView setAutoTalriTia(boolean autoTalriTia) {
        isAutoTalriTia = autoTalriTia;
        setChildViewAutoElder(isAutoTalriTia);
        return this;
    }

    /**
     * Only stores the flag. isDarkMode ignores it while TalriTia state is active or isAutoDarkMode
     * is on.
     */
    @Override
    public UnNotifyView setDarkMode(boolean darkModel) {
        isDarkMode = darkModel;
        return this;
    }

    @Override
    public UnNotifyView setTalriTia(boolean elderModel) {
        isTalriTia = elderModel;
        return this;
    }

    /**
     * Shows the left icon and loads the resource. A later refresh replaces it only when
     * unLeftDrawable is non-null.
     */
    public void setImage(int resId) {
        mIvLeft.setVisibility(VISIBLE);
        mIvLeft.setImage(resId);
    }

    /**
     * Passes defStyleAttr 0, so only the XML attributes and the style chosen in getStyle supply
     * values.
     */
    public UnNotifyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A null or empty URL hides the icon instead of loading anything.
     */
    public void setImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            mIvLeft.setVisibility(VISIBLE);
            mIvLeft.setImage(imageUrl);
        } else {
            mIvLeft.setVisibility(GONE);
        }
    }

    public UnNotifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.jd_common_un_notify_view, this, true);
        mLlRoot = findViewById(R.id.ll_un_notify_root);
        mIvLeft = findViewById(R.id.iv_left);
        mRightText = findViewById(R.id.tv_right);
        mRightBtn = findViewById(R.id.btn_right);
        mTvContent = findViewById(R.id.tv_un_notify_content);
        mTvSubContent = findViewById(R.id.tv_un_notify_sub_content);
        mRightCloseIcon = findViewById(R.id.iv_right);
        mFlIvRightContainer = findViewById(R.id.fl_iv_right_container);
        TypedArray typedArray = null;
        // Without attributes the array stays null and every field keeps its declared default,
        // including false for both SourceStyle flags.
        if (attrs != null) {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UnNotifyView);
        }
        try {
            if (typedArray != null) {
                // Style type defaults to 1 when the attribute is absent, matching the field's
                // initial value.
                styleType = typedArray.getInt(R.styleable.UnNotifyView_unNotifyStyleType, 1);
                startContent = typedArray.getString(R.styleable.UnNotifyView_unNotifyStartContent);
                highlightContent = typedArray.getString(R.styleable.UnNotifyView_unNotifyHighlightContent);
                endContent = typedArray.getString(R.styleable.UnNotifyView_unNotifyEndContent);
                subContent = typedArray.getString(R.styleable.UnNotifyView_unNotifySubContent);
                unNotifyButtonContent = typedArray.getString(R.styleable.UnNotifyView_unNotifyButtonContent);
                isAutoDarkMode = typedArray.getBoolean(R.styleable.UnNotifyView_unNotifyAutoDarkMode, false);
                isAutoTalriTia = typedArray.getBoolean(R.styleable.UnNotifyView_unNotifyAutoTalriTia, false);
                unNotifyButtonType = typedArray.getInt(R.styleable.UnNotifyView_unNotifyButtonType, 0);
                // The close icon is shown unless XML turns it off.
                unShowCloseIcon = typedArray.getBoolean(R.styleable.UnNotifyView_unNotifyShowCloseIcon, true);
                unLeftDrawable = typedArray.getDrawable(R.styleable.UnNotifyView_unNotifyLeftDrawable);
                // A missing XML drawable marks the icon as coming from the style, so parseStyle
                // keeps reloading it.
                if (unLeftDrawable == null) {
                    iconSourceStyle = true;
                }
                unBackground = typedArray.getDrawable(R.styleable.UnNotifyView_unNotifyBackground);
                if (unBackground == null) {
                    bgSourceStyle = true;
                }
                unTopPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeTopPadding, 0);
                unBottomPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeBottomPadding, 0);
                unLeftPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeLeftPadding, 0);
                unRightPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeRightPadding, 0);
                // The fallback is 24 dp converted to pixels, so imageHeight is non-zero after XML
                // parsing unless XML sets it to 0.
                imageHeight = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifyLeftDrawableHeight, DpiUtil.dip2px(getContext(), 24));

                unContentColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifyTextColor);
                unHighlightColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifyHighlightTextColor);
                unSubContentColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifySubContentTextColor);
                unButtonTextColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifyButtonTextColor);
                // Radius key is read only here or set by setUnButtonRadiusKey; parseStyle never
                // fills it from the style.
                unButtonRadiusKey = typedArray.getString(R.styleable.UnNotifyView_unNotifyRadius);

            }
        } catch (Exception e) {
            // A parse failure is only logged. Fields read before it keep their values and the rest
            // keep their defaults.
            if (UnLog.E) {
                UnLog.e("TAG", "initParseStyle: ", e);
            }
        } finally {
            // Recycling in finally returns the array even when parsing threw.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        // The auto flags reach the children before the first refresh, so the children resolve
        // their own colors under the same rules.
        setChildViewAutoDarkMode(isAutoDarkMode);
        setChildViewAutoElder(isAutoTalriTia);
        // First full render. Values set through setters later need another refresh().
        refresh();
    }

    /**
     * Maps the style type and dark state to one of six style resources and opens it against the
     * UnNotifyView attribute set. An unmatched type returns null, which parseStyle treats as
     * nothing to merge. The caller owns the returned array, and parseStyle recycles it.
     */
    private TypedArray getStyle(int styleType, boolean isDarkModel) {
        int unNotifyStyle = -1;
        if (styleType == UnNotifyViewType.UN_NOTIFY_ORANGE_TEXT.getType()) {
            unNotifyStyle = isDarkModel ? R.style.un_notify_orange_dark : R.style.un_notify_orange;
        } else if (styleType == UnNotifyViewType.UN_NOTIFY_ORANGE_BUTTON.getType()) {
            unNotifyStyle = isDarkModel ? R.style.un_notify_btn_orange_dark : R.style.un_notify_btn_orange;
        } else if (styleType == UnNotifyViewType.UN_NOTIFY_RED_TEXT.getType()) {
            unNotifyStyle = isDarkModel ? R.style.un_notify_red_dark : R.style.un_notify_red;
        } else if (styleType == UnNotifyViewType.UN_NOTIFY_RED_BUTTON.getType()) {
            unNotifyStyle = isDarkModel ? R.style.un_notify_btn_red_dark : R.style.un_notify_btn_red;
        } else if (styleType == UnNotifyViewType.UN_NOTIFY_RED_ROUND_BUTTON.getType()) {
            unNotifyStyle = isDarkModel ? R.style.un_notify_btn_red_round_dark : R.style.un_notify_btn_red_round;
        } else if (styleType == UnNotifyViewType.UN_NOTIFY_WHITE_ROUND_BUTTON.getType()) {
            unNotifyStyle = isDarkModel ? R.style.un_notify_while_dark : R.style.un_notify_while;
        }

        if (unNotifyStyle != -1) {
            return getContext().obtainStyledAttributes(unNotifyStyle, R.styleable.UnNotifyView);
        } else {
            return null;
        }
    }

    /**
     * Merges style values only into fields that are still unset, so XML attributes, setter values
     * and values filled by earlier refreshes win. The two drawables are the exception: when their
     * SourceStyle flag is set they are reloaded every time.
     */
    private void parseStyle(TypedArray typedArray) {
        if (typedArray == null) {
            return;
        }
        try {
            // Because the style is picked with the current dark state, a drawable reloaded here
            // follows dark mode changes.
            if (bgSourceStyle) {
                unBackground = typedArray.getDrawable(R.styleable.UnNotifyView_unNotifyBackground);
            }
            // Once a padding is filled here it is no longer zero, so a later change of style type
            // or dark state keeps the first style's padding.
            if (unTopPadding == 0) {
                unTopPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeTopPadding, 0);
            }
            if (unBottomPadding == 0) {
                unBottomPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeBottomPadding, 0);
            }
            if (unLeftPadding == 0) {
                unLeftPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeLeftPadding, 0);
            }
            if (unRightPadding == 0) {
                unRightPadding = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifySafeRightPadding, 0);
            }
            // Button type 0 means unset. A value taken from the style stays for later refreshes.
            if (unNotifyButtonType == 0) {
                unNotifyButtonType = typedArray.getInt(R.styleable.UnNotifyView_unNotifyButtonType, 0);
            }
            // Reached only when XML set the height to 0; the style value then replaces it.
            if (imageHeight == 0) {
                imageHeight = typedArray.getDimensionPixelSize(R.styleable.UnNotifyView_unNotifyLeftDrawableHeight, 24);
            }
            if (iconSourceStyle) {
                unLeftDrawable = typedArray.getDrawable(R.styleable.UnNotifyView_unNotifyLeftDrawable);
            }
            // Color keys stay null when neither XML nor a setter supplied them, which lets the
            // style provide a key. Once filled, a key keeps its value across later style changes.
            if (unContentColorKey == null) {
                unContentColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifyTextColor);
            }
            if (unHighlightColorKey == null) {
                unHighlightColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifyHighlightTextColor);
            }
            if (unSubContentColorKey == null) {
                unSubContentColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifySubContentTextColor);
            }
            if (unButtonTextColorKey == null) {
                unButtonTextColorKey = typedArray.getString(R.styleable.UnNotifyView_unNotifyButtonTextColor);
            }

        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e("UnNotifyView", "parseStyle: ", e);
            }
        } finally {
            // The array is recycled here in every case, so the caller must not use it after this
            // call.
            typedArray.recycle();
        }
    }


    /**
     * Rebuilds the children from the current fields in a fixed order. It merges the style,
     * resolves config color and radius from the merged keys, then builds the content text,
     * subtitle, right control, background, padding, left icon and close icon. Any exception stops
     * the remaining steps and is reported through MtaReporter instead of being thrown.
     */
    private void refreshData() {
        try {
            // Uses isDarkMode() rather than the field, so the auto and TalriTia rules decide
            // between the dark and light styles.
            TypedArray typedArray = getStyle(this.styleType, this.isDarkMode());
            parseStyle(typedArray);
            // Must run after parseStyle, because unHighlightColorKey may have just been filled
            // from the style.
            parseJsonStyleConfig();
            // highlightContentLength becomes the span start (the length of startContent) and
            // highlightContentEnd the span end. For example, start "Pay ", highlight "now" and end
            // "." give "Pay now." with a span from 4 to 7.
            int highlightContentLength = 0;
            int highlightContentEnd = 0;
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(startContent)) {
                stringBuilder.append(startContent);
                highlightContentLength = startContent.length();
            }
            if (!TextUtils.isEmpty(highlightContent)) {
                stringBuilder.append(highlightContent);
                // Stays 0 when the highlight is empty, which skips both spans below. With an empty
                // start the span begins at 0.
                highlightContentEnd = stringBuilder.length();
            }

            if (!TextUtils.isEmpty(endContent)) {
                stringBuilder.append(endContent);
            }
            mTvContent.setUnTextColorKey(unContentColorKey);
            // TalriTia takes precedence over dark for each child, matching the order used by
            // isDarkMode.
            if (isTalriTia()) {
                mTvContent.setIsElder(true);
            } else if (isDarkMode()) {
                mTvContent.darkMode();
            } else {
                mTvContent.normalMode();
            }
            // A valid config color string wins over the style resource id. With neither,
            // highlightColor stays -1.
            int highlightColor = -1;
            if (JDViewAttrUtils.isValidColor(configHighlightTextColor)) {
                highlightColor = JDViewAttrUtils.parseColor(configHighlightTextColor);
            } else if (styleHighlightTextColorId > 0) {
                highlightColor = ContextCompat.getColor(getContext(), styleHighlightTextColorId);
            }
            SpannableString spannableString = new SpannableString(stringBuilder.toString());
            // Spans are added only when the highlight text is non-empty, which also makes the span
            // range non-empty.
            if (highlightContentEnd > 0 && highlightContentEnd > highlightContentLength) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Reports the click to EventCollector first. The listener field is read at
                        // click time, so a listener set after refresh still receives clicks.
                        EventCollector.onViewPreClickedStatic(widget);
                        if (onHighLightContentClickListener != null) {
                            onHighLightContentClickListener.onHighLightContentClick();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the default link drawing but removes the underline and fake bold.
                        ds.setUnderlineText(false);
                        ds.setFakeBoldText(false);
                    }
                }, highlightContentLength, highlightContentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), highlightContentLength, highlightContentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            mTvContent.setText(spannableString);
            // LinkMovementMethod lets the ClickableSpan receive taps. It is set even when the text
            // has no span.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight removes the tint LinkMovementMethod draws behind a pressed
            // span.
            mTvContent.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

            // With empty subContent this block is skipped, and the subtitle keeps whatever text
            // and visibility it had before.
            if (mTvSubContent != null && !TextUtils.isEmpty(subContent)) {
                mTvSubContent.setText(subContent);
                mTvSubContent.setVisibility(VISIBLE);
                mTvSubContent.setUnTextColorKey(unSubContentColorKey);
                if (isTalriTia()) {
                    mTvSubContent.setIsElder(true);
                } else if (isDarkMode()) {
                    mTvSubContent.darkMode();
                } else {
                    mTvSubContent.normalMode();
                }
            }
            // With empty button text neither right control is touched. Otherwise the button type
            // picks the text link or the button and hides the other; any other type changes
            // nothing.
            if (!TextUtils.isEmpty(unNotifyButtonContent)) {
                if (unNotifyButtonType == UnNotifyViewButtonType.UN_NOTIFY_TEXT.getType()) {
                    mRightText.setVisibility(VISIBLE);
                    mRightBtn.setVisibility(GONE);
                    mRightText.setText(unNotifyButtonContent);
                    mRightText.setUnTextColorKey(unButtonTextColorKey);
                    if (isTalriTia()) {
                        mRightText.setIsElder(true);
                    } else if (isDarkMode()) {
                        mRightText.darkMode();
                    } else {
                        mRightText.normalMode();
                    }
                    // The arrow size is 12 dp scaled for TalriTia state by JDViewAttrUtils. For
                    // example, 12 dp at density 3 is 36 px before scaling.
                    int rightIconWidth = (int) JDViewAttrUtils.getScaleSize(DpiUtil.dip2px(getContext(), 12), isTalriTia());
                    int iconId = 0;
                    // Only the orange-text and red-text styles get an arrow; for other styles no
                    // compound drawable is set here.
                    if (styleType == UnNotifyViewType.UN_NOTIFY_ORANGE_TEXT.getType()) {
                        iconId = isDarkMode() ? R.drawable.icon_un_notify_orange_arrow_dark : R.drawable.icon_un_notify_orange_arrow;
                    } else if (styleType == UnNotifyViewType.UN_NOTIFY_RED_TEXT.getType()) {
                        iconId = isDarkMode() ? R.drawable.icon_un_notify_red_arrow_dark : R.drawable.icon_un_notify_red_arrow;
                    }
                    // 其他样式没有箭头图标
                    Drawable drawable = iconId != 0 ? ContextCompat.getDrawable(getContext(), iconId) : null;
                    if (drawable != null) {
                        // setCompoundDrawables uses the bounds as given, so they must be set first
                        // or the arrow would not draw at the intended size.
                        drawable.setBounds(0, 0, rightIconWidth, rightIconWidth);
                        mRightText.setCompoundDrawables(null, null, drawable, null);
                    }
                } else if (unNotifyButtonType == UnNotifyViewButtonType.UN_NOTIFY_BUTTON.getType()) {
                    mRightText.setVisibility(GONE);
                    mRightBtn.setVisibility(VISIBLE);
                    mRightBtn.setText(unNotifyButtonContent);
                    // The orange button style gets fixed background and radius keys on the button
                    // itself.
                    if (styleType == UnNotifyViewType.UN_NOTIFY_ORANGE_BUTTON.getType()) {
                        mRightBtn.setUnButtonBackgroundKey("color_warning_pressed");
                        mRightBtn.setUnButtonRadiusKey("radius_s");
                    }
                    if (isTalriTia()) {
                        mRightBtn.setIsElder(true);
                    } else if (isDarkMode()) {
                        mRightBtn.darkMode();
                    } else {
                        mRightBtn.normalMode();
                    }
                }
            }

            // Config radius beats style radius, and both are dp converted to px. For example, 4 dp
            // at density 2.75 gives 11 px. A result of 0 leaves the background corners as they
            // are.
            float mRadius = 0f;
            if (this.configRadius > 0f) {
                mRadius = DpiUtil.dip2px(getContext(), configRadius);
            } else if (this.styleRadius > 0f) {
                mRadius = DpiUtil.dip2px(getContext(), styleRadius);
            }

            if (mRadius > 0f) {
                // Only GradientDrawable backgrounds, directly or as states of a StateListDrawable,
                // take the radius. Other drawables keep their own shape.
                if (unBackground instanceof GradientDrawable) {
                    ((GradientDrawable) unBackground).setCornerRadius(mRadius);
                } else if (unBackground instanceof StateListDrawable) {
                    StateListDrawable mStateDraw = (StateListDrawable) unBackground;
                    // getStateCount and getStateDrawable exist only from API 29, so on older
                    // devices state-list corners are left unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        for (int i = 0; i < mStateDraw.getStateCount(); i++) {
                            Drawable draw = mStateDraw.getStateDrawable(i);
                            if (draw instanceof GradientDrawable) {
                                ((GradientDrawable) draw).setCornerRadius(mRadius);
                            }
                        }
                    }
                }
            }

            // A null background leaves the root's current background in place.
            if (unBackground != null) {
                mLlRoot.setBackground(unBackground);
            }
            // Padding is applied on every refresh, zeros included.
            mLlRoot.setPadding(unLeftPadding, unTopPadding, unRightPadding, unBottomPadding);
            if (imageHeight > 0) {
                ViewGroup.LayoutParams lp = mIvLeft.getLayoutParams();
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lp;
                // The icon is a third taller when a subtitle is set; for example, 72 px becomes 96
                // px. The cast relies on the icon's parent in the layout being a LinearLayout.
                linearParams.height = TextUtils.isEmpty(subContent) ? imageHeight : imageHeight * 4 / 3;
                mIvLeft.setLayoutParams(linearParams);
            }
            // A null drawable leaves the icon as setImage or setImageBitmap left it.
            if (unLeftDrawable != null) {
                mIvLeft.setVisibility(VISIBLE);
                mIvLeft.setImageDrawable(unLeftDrawable);
            }
            if (unShowCloseIcon) {
                mRightCloseIcon.setVisibility(VISIBLE);
                // Both orange styles use the orange close icons. Every other style type, including
                // unmatched ones, uses the red pair.
                if (styleType == UnNotifyViewType.UN_NOTIFY_ORANGE_BUTTON.getType() || styleType == UnNotifyViewType.UN_NOTIFY_ORANGE_TEXT.getType()) {
                    mRightCloseIcon.setImageResource(isDarkMode() ? R.drawable.jd_common_un_notify_close_dark : R.drawable.jd_common_un_notify_close);
                } else {
                    mRightCloseIcon.setImageResource(isDarkMode() ? R.drawable.jd_common_un_notify_red_close_dark : R.drawable.jd_common_un_notify_red_close);
                }
            } else {
                mRightCloseIcon.setVisibility(GONE);
            }
        } catch (Exception e) {
            MtaReporter.reportWidgetException(new UnWidgetException(WidgetType.NOTIFY_VIEW, e.getMessage(), e));
        }
    }

    /**
     * Forwards the flag to the same four children that refreshData later switches between modes.
     */
    private void setChildViewAutoDarkMode(boolean autoDarkMode) {
        mTvContent.setAutoDarkMode(autoDarkMode);
        mTvSubContent.setAutoDarkMode(autoDarkMode);
        mRightText.setAutoDarkMode(autoDarkMode);
        mRightBtn.setAutoDarkMode(autoDarkMode);
    }

    /**
     * TalriTia counterpart of setChildViewAutoDarkMode.
     */
    private void setChildViewAutoElder(boolean autoTalriTia) {
        mTvContent.setAutoTalriTia(autoTalriTia);
        mTvSubContent.setAutoTalriTia(autoTalriTia);
        mRightText.setAutoTalriTia(autoTalriTia);
        mRightBtn.setAutoTalriTia(autoTalriTia);
    }

    @Override
    public boolean isAutoDarkMode() {
        return this.isAutoDarkMode;
    }

    @Override
    public boolean isAutoTalriTia() {
        return this.isAutoTalriTia;
    }

    @Override
    public boolean isDarkMode() {
        // TalriTia state forces light colors. Otherwise the auto flag hands the decision to
        // UnWidgetThemeController, and only then is the stored field used.
        if (isTalriTia()) {
            return false;
        }
        if (isAutoDarkMode) {
            return UnWidgetThemeController.getInstance().isDarkMode();
        }
        return isDarkMode;
    }

    @Override
    public boolean isTalriTia() {
        // With the auto flag on, the stored field is ignored in favor of the theme controller.
        if (isAutoTalriTia) {
            return UnWidgetThemeController.getInstance().isElderModel();
        }
        return isTalriTia;
    }

    /**
     * 解析配置中的高亮文字颜色与背景圆角
     */
    public void parseJsonStyleConfig() {
        // Runs inside refreshData after parseStyle. Calling it alone only updates the four fields
        // and redraws nothing.
        boolean isDark = isDarkMode();
        String style_type = "color";
        // Both color sources are queried on each call and both stored; refreshData decides which
        // one is used.
        this.configHighlightTextColor = ConfigValueManager.getInstance().getValue(style_type, unHighlightColorKey, isDark);
        this.styleHighlightTextColorId = JDViewAttrUtils.getColorValue(unHighlightColorKey, isDark);
        String radiusStyleType = "radius";
        String radiusScale = ConfigValueManager.getInstance().getValue(radiusStyleType, this.unButtonRadiusKey, isDark);
        // A missing or unparsable radius becomes -1, which refreshData treats as absent.
        this.configRadius = JDViewAttrUtils.parseFloatSafely(radiusScale, -1f, WidgetType.BUTTON);
        this.styleRadius = JDViewAttrUtils.getTokenValue(this.unButtonRadiusKey);
    }

    @Override
    public void refresh() {
        refreshData();
    }

    /**
     * Stores the text only; refresh() rebuilds the content line and its highlight span.
     */
    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    /**
     * Takes effect without a refresh, since the span reads the field when clicked.
     */
    public void setHighLightContentClickListener(UnNotifyHighLightContentClickListener listener) {
        this.onHighLightContentClickListener = listener;
    }

    public void setHighlightContent(String highlightContent) {
        this.highlightContent = highlightContent;
    }

    /**
     * Null or recycled bitmaps are ignored and leave the icon unchanged.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mIvLeft.setVisibility(VISIBLE);
            mIvLeft.setImageBitmap(bitmap);
        }
    }

    /**
     * A null listener is ignored, so this cannot remove a listener already attached.
     */
    public void setIvLeftClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (mIvLeft != null) {
            mIvLeft.setOnClickListener(listener);
        }
    }

    /**
     * Attaches only to whichever right control is visible now, so call it after refresh has chosen
     * one. A null listener is ignored.
     */
    public void setRightButtonClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (mRightText != null && mRightText.getVisibility() == VISIBLE) {
            mRightText.setOnClickListener(listener);
        }
        if (mRightBtn != null && mRightBtn.getVisibility() == VISIBLE) {
            mRightBtn.setOnClickListener(listener);
        }
    }

    /**
     * The listener goes on the container rather than the icon, giving a larger tap area.
     */
    public void setRightCloseClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (mFlIvRightContainer != null) {
            mFlIvRightContainer.setOnClickListener(listener);
        }
    }

    /**
     * A null listener is ignored, as in the other listener setters.
     */
    public void setRootClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (mLlRoot != null) {
            mLlRoot.setOnClickListener(listener);
        }
    }


    /**
     * Applies immediately to the left icon; no refresh needed.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (mIvLeft != null) {
            mIvLeft.setScaleType(scaleType);
        }
    }

    public void setStartContent(String startContent) {
        this.startContent = startContent;
    }

    /**
     * Affects the style resource, arrow and close icons on the next refresh. Fields already filled
     * from an earlier style are kept.
     */
    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    /**
     * If bgSourceStyle is true, the next refresh reloads the style background and discards this
     * drawable.
     */
    public void setUnBackground(Drawable unBackground) {
        this.unBackground = unBackground;
    }

    /**
     * Setting 0 marks the padding as unset, so the next refresh may fill it from the style.
     */
    public void setUnBottomPadding(int unBottomPadding) {
        this.unBottomPadding = unBottomPadding;
    }

    public void setUnButtonRadiusKey(String unButtonRadiusKey) {
        this.unButtonRadiusKey = unButtonRadiusKey;
    }

    public void setUnButtonTextColorKey(String unButtonTextColorKey) {
        this.unButtonTextColorKey = unButtonTextColorKey;
    }

    public void setUnContentColorKey(String unContentColorKey) {
        this.unContentColorKey = unContentColorKey;
    }

    /**
     * Both highlight color lookups use this key on the next refresh.
     */
    public void setUnHighlightColorKey(String unHighlightColorKey) {
        this.unHighlightColorKey = unHighlightColorKey;
    }

    /**
     * If iconSourceStyle is true, the next refresh reloads the style icon and discards this
     * drawable.
     */
    public void setUnLeftDrawable(Drawable unLeftDrawable) {
        this.unLeftDrawable = unLeftDrawable;
    }

    public void setUnLeftPadding(int unLeftPadding) {
        this.unLeftPadding = unLeftPadding;
    }

    public void setUnNotifyButtonContent(String unNotifyButtonContent) {
        this.unNotifyButtonContent = unNotifyButtonContent;
    }

    /**
     * A null type is ignored and keeps the current one.
     */
    public void setUnNotifyButtonType(UnNotifyViewButtonType unNotifyButtonType) {
        if (unNotifyButtonType != null) {
            this.unNotifyButtonType = unNotifyButtonType.getType();
        }
    }

    public void setUnRightPadding(int unRightPadding) {
        this.unRightPadding = unRightPadding;
    }

    /**
     * Shows or hides the close icon on the next refresh.
     */
    public void setUnShowCloseIcon(boolean unShowCloseIcon) {
        this.unShowCloseIcon = unShowCloseIcon;
    }

    public void setUnSubContentColorKey(String unSubContentColorKey) {
        this.unSubContentColorKey = unSubContentColorKey;
    }

    public void setUnTopPadding(int unTopPadding) {
        this.unTopPadding = unTopPadding;
    }
}
