/*
 * Turns one node's JSON record into typed style, attribute and event beans, plus a background and
 * border config that can be applied to an Android view. changeData splits the record into the
 * style object under key "1" and the attribute and event lists under "2" and "3". parseProperty
 * then fills the three beans, each through a switch on the entry key, and passes unknown keys to
 * overridable hooks. Subclasses supply their own bean types through the custom* factory methods.
 * The border config built while parsing styles is read later by getRoundingParams and
 * setBackgroundAndBorder, so both do nothing useful until parseProperty has run.
 */
package com.jd.silk.base.attribute;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.generic.RoundingParams;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TNJSONUtils;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;

import app.blur.ViewBackgroundConfig;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有属性的基类
 */
public class BaseViewProperty<S extends BaseViewStyles, A extends BaseViewAttributes, E extends BaseViewEvents> {

    /**
     * Raw record from the last changeData call; when that call passed null, the three parts below
     * keep whatever they held before.
     */
    protected JSONObject data;
    protected JSONObject styles;//data[1]
    protected JSONArray attributes;//data[2]
    protected JSONArray events;//data[3]

    /**
     * Each of the three beans is replaced by a fresh instance from its factory on every
     * parseProperty call, so values never carry over from an earlier parse.
     */
    protected S styleBean;//styles的扩展属性
    protected A attributesBean;//attributes的扩展属性
    protected E eventBean;//events的扩展属性

    /**
     * Background and border summary built in parseStyles. It is null when there are no styles, and
     * getRoundingParams and setBackgroundAndBorder treat null as nothing to draw.
     */
    protected ViewBackgroundConfig tnBorder;

    public BaseViewProperty(JSONObject data) {
        changeData(data);
    }

    /**
     * 更新data，并从中取出styles、attributes、events
     *
     * @param data
     */
    public void changeData(JSONObject data) {
        this.data = data;
        // optJSONObject and optJSONArray return null for a missing key or a value of the wrong
        // type, so each part may be null; the parse methods check for that.
        if (data != null) {
            styles = data.optJSONObject("1");
            attributes = data.optJSONArray("2");
            events = data.optJSONArray("3");
        }
    }

    /**
     * 用于直接对比时的比较
     *
     * @param data
     * @return true when data is the stored data itself
     */
    public boolean isDataChange(JSONObject data) {
        // Objects.equals also returns true when both the stored record and the argument are null.
        return Objects.equals(this.data, data);
    }

    /**
     * The context argument is not read here. Each step reads only its own part of the record, so
     * the three steps do not depend on each other's results.
     */
    public void parseProperty(TNContext context) {
        parseStyles();
        parseEvents();
        parseAttributes();
    }


    /**
     * 解析样式
     *
     * @return 返回一个解析后的样式对象
     */
    private S parseStyles() {
        // The bean is created before the empty check, so getStyles returns a fresh default bean
        // even when there are no styles.
        styleBean = customStyles();
        if (styles == null || styles.length() == 0) {
            // With no styles there is no background or border: clearing tnBorder makes
            // setBackgroundAndBorder return at once and getRoundingParams return null.
            tnBorder = null;
            return styleBean;
        }

        // Starts as an empty, colour-only config with zero borders and radii. Each key below turns
        // isEmpty off when it adds something to draw, and turns colorOnly off when a plain colour
        // fill is no longer enough. Example: styles holding only key "33" leave colorOnly true, so
        // setBackgroundAndBorder just calls setBackgroundColor.
        tnBorder = new ViewBackgroundConfig();
        tnBorder.isEmpty = true;
        tnBorder.colorOnly = true;
        tnBorder.hasBgImage = false;

        // A colour of 0 means "not set" for the shorthand borderColor: the drawing code then falls
        // back to the left-side colour.
        tnBorder.borderColor = 0;
        tnBorder.borderTopColor = 0;
        tnBorder.borderBottomColor = 0;
        tnBorder.borderLeftColor = 0;
        tnBorder.borderRightColor = 0;

        tnBorder.borderWidth = 0;
        tnBorder.borderTopWidth = 0;
        tnBorder.borderBottomWidth = 0;
        tnBorder.borderLeftWidth = 0;
        tnBorder.borderRightWidth = 0;

        tnBorder.topLeftRadius = 0;
        tnBorder.topRightRadius = 0;
        tnBorder.bottomLeftRadius = 0;
        tnBorder.bottomRightRadius = 0;

        tnBorder.dashWidth = 0;
        tnBorder.dashGap = 0;

        // properties
        for (Iterator<String> it = styles.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = styles.opt(key);
            switch (key) {
                // common
                case "15": {// positionType
                    styleBean.positionType = TNJSONUtils.optInt(value, 1);
                    break;
                }
                case "31": {// opacity
                    styleBean.opacity = TNJSONUtils.optFloat(value, 1);
                    break;
                }
                case "32": {// visibility
                    styleBean.visibility = TNJSONUtils.optInt(value, 0);
                    break;
                }
                case "33": {  // backgroundColor
                    styleBean.backgroundColor = TNJSONUtils.optInt(value, 0);
                    // A background colour alone keeps colorOnly true, so a plain colour fill is
                    // enough for it.
                    tnBorder.isEmpty = false;
                    tnBorder.backgroundColor = styleBean.backgroundColor;
                    break;
                }
                case "34": { // backgroundImage
                    if (value instanceof String) {
                        String bgImageURL = (String) value;
                        if (!TextUtils.isEmpty(bgImageURL)) {
                            JSONArray gradientColors = null;
                            String trimmed = bgImageURL.trim();
                            // 以[]包裹时按渐变色数组解析，否则作为图片地址
                            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                                try {
                                    gradientColors = new JSONArray(trimmed);
                                } catch (JSONException e) {
                                }
                            }
                            styleBean.bgGradientColors = gradientColors;
                            if (styleBean.bgGradientColors != null) {
                                tnBorder.isEmpty = false;
                                tnBorder.colorOnly = false;
                                tnBorder.hasBgImage = false;
                                tnBorder.gradientColors = styleBean.bgGradientColors;
                            } else {
                                styleBean.bgImageURL = bgImageURL;
                                tnBorder.isEmpty = false;
                                tnBorder.colorOnly = false;
                                tnBorder.hasBgImage = true;
                            }
                            // This break skips the JSONArray check below. An empty string does not
                            // reach this break; because it is not a JSONArray, it clears both
                            // gradient and URL.
                            break;
                        }
                    }
                    // A value that is already a JSONArray is used as the gradient as-is. Any other
                    // type clears both gradient and URL but leaves the tnBorder flags as they
                    // were.
                    if (value instanceof JSONArray) {
                        styleBean.bgGradientColors = (JSONArray) value;
                        tnBorder.isEmpty = false;
                        tnBorder.colorOnly = false;
                        tnBorder.hasBgImage = false;
                        tnBorder.gradientColors = styleBean.bgGradientColors;
                    } else {
                        styleBean.bgGradientColors = null;
                        styleBean.bgImageURL = null;
                    }
                    break;
                }
                case "35": { // borderTopWidth
                    styleBean.borderTopWidth = TNJSONUtils.optFloat(value, 0);
                    // Any border width, even 0, marks the config as not colour-only, so
                    // setBackgroundAndBorder builds a GradientDrawable instead of a plain colour.
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderTopWidth = styleBean.borderTopWidth;
                    break;
                }
                case "36": { // borderRightWidth
                    styleBean.borderRightWidth = TNJSONUtils.optFloat(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderRightWidth = styleBean.borderRightWidth;
                    break;
                }
                case "37": { // borderBottomWidth
                    styleBean.borderBottomWidth = TNJSONUtils.optFloat(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderBottomWidth = styleBean.borderBottomWidth;
                    break;
                }
                case "38": { // borderLeftWidth
                    styleBean.borderLeftWidth = TNJSONUtils.optFloat(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderLeftWidth = styleBean.borderLeftWidth;
                    break;
                }
                case "39": { // borderTopColor
                    styleBean.borderTopColor = TNJSONUtils.optInt(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderTopColor = styleBean.borderTopColor;
                    break;
                }
                case "40": { // borderRightColor
                    styleBean.borderRightColor = TNJSONUtils.optInt(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderRightColor = styleBean.borderRightColor;
                    break;
                }
                case "41": { // borderBottomColor
                    styleBean.borderBottomColor = TNJSONUtils.optInt(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderBottomColor = styleBean.borderBottomColor;
                    break;
                }
                case "42": { // borderLeftColor
                    styleBean.borderLeftColor = TNJSONUtils.optInt(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderLeftColor = styleBean.borderLeftColor;
                    break;
                }
                case "43": { // borderWidth
                    styleBean.borderWidth = TNJSONUtils.optFloat(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderWidth = styleBean.borderWidth;
                    break;
                }
                case "44": { // borderColor
                    styleBean.borderColor = TNJSONUtils.optInt(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.borderColor = styleBean.borderColor;
                    break;
                }
                case "45": { // topLeftRadius
                    styleBean.topLeftRadius = TNJSONUtils.optFloat(value, 0);
                    // Radii mark the config the same way as border widths, because corner rounding
                    // needs a GradientDrawable or RoundingParams.
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.topLeftRadius = styleBean.topLeftRadius;
                    break;
                }
                case "46": { // topRightRadius
                    styleBean.topRightRadius = TNJSONUtils.optFloat(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.topRightRadius = styleBean.topRightRadius;
                    break;
                }
                case "47": { // bottomRightRadius
                    styleBean.bottomRightRadius = TNJSONUtils.optFloat(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.bottomRightRadius = styleBean.bottomRightRadius;
                    break;
                }
                case "48": { // bottomLeftRadius
                    styleBean.bottomLeftRadius = TNJSONUtils.optFloat(value, 0);
                    tnBorder.isEmpty = false;
                    tnBorder.colorOnly = false;
                    tnBorder.bottomLeftRadius = styleBean.bottomLeftRadius;
                    break;
                }
                case "60": { // overflow
                    styleBean.overflow = TNJSONUtils.optInt(value, 1);
                    break;
                }
                case "66": { // dashWidth
                    styleBean.dashWidth = TNJSONUtils.optFloat(value, 0);
                    // Dash values do not touch isEmpty or colorOnly, so a dash alone draws
                    // nothing. A positive dashWidth makes both drawing methods skip their
                    // uniform-border path.
                    tnBorder.dashWidth = styleBean.dashWidth;
                    break;
                }
                case "67": { // dashGap
                    styleBean.dashGap = TNJSONUtils.optFloat(value, 0);
                    tnBorder.dashGap = styleBean.dashGap;
                    break;
                }
                case "68": // transformOrigin
                    styleBean.transformOrigin = TNJSONUtils.optString(value, null);
                    break;
                case "70":// 变换transform
                    try {
                        String str = TNJSONUtils.optString(value, null);
                        if (!TextUtils.isEmpty(str)) {
                            // The value is a JSON array held in a string. The result always has 16
                            // slots, and slots past the array's length stay 0. Example:
                            // "[1,0,0,1]" gives 1, 0, 0, 1 followed by twelve zeros.
                            JSONArray arr = new JSONArray(str);
                            styleBean.transform = new double[16];
                            for (int i = 0; i < arr.length(); i++) {
                                Object o = arr.get(i);
                                double d = 0;
                                // Numbers of any boxed type become doubles, numeric strings are
                                // parsed, and an unparsable or other entry stays 0.
                                if (o instanceof Double) {
                                    d = (double) o;
                                } else if (o instanceof Number) {
                                    d = ((Number) o).doubleValue();
                                } else if (o instanceof String) {
                                    try {
                                        d = Double.parseDouble((String) o);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                styleBean.transform[i] = d;
                            }
                        } else {
                            styleBean.transform = null;
                        }
                    } catch (JSONException e) {
                        styleBean.transform = null;
                    }
                    break;
                case "71": // bgClip
                    styleBean.bgClip = TNJSONUtils.optInt(value, -1);
                    break;
                case "73": // filter
                    try {
                        // The value is a string holding a JSON array of objects with "type" and
                        // "params". Only type 0 is read, and its first param is stored as the blur
                        // radius; a later type-0 entry overwrites an earlier one. Non-object
                        // entries are skipped.
                        JSONArray filterArr = new JSONArray(TNJSONUtils.optString(value, null));
                        for (int i = 0; i < filterArr.length(); i++) {
                            JSONObject filterObj = filterArr.optJSONObject(i);
                            if (filterObj == null) {
                                continue;
                            }
                            int type = filterObj.optInt("type", -1);
                            if (type == 0) {
                                JSONArray params = filterObj.optJSONArray("params");
                                styleBean.filterBlur = params.optInt(0);
                            }
                        }

                    } catch (JSONException e) {
                        // Only filter is cleared here; filterBlur keeps any value read from
                        // entries before the parse error.
                        styleBean.filter = null;
                    }
                    break;
                default:
                    // Keys not handled above go to the subclass hook with the same bean, so
                    // subclasses can add style keys without overriding this switch.
                    parseStyles(styleBean, key, value);
                    break;
            }
        }
        return styleBean;
    }

    /**
     * 生成圆角参数：四边边框颜色、宽度一致且非虚线时同时设置边框
     */
    public RoundingParams getRoundingParams() {
        // The field is read once into a local, so the whole method works on one config even if a
        // later parse replaces the field.
        ViewBackgroundConfig tnBorder = this.tnBorder;
        if (tnBorder != null && !tnBorder.isEmpty) {
            RoundingParams roundingParams = new RoundingParams();
            // RoundingParams takes corners in the order top-left, top-right, bottom-right,
            // bottom-left, which matches the radius fields used here.
            roundingParams.setCornersRadii(tnBorder.topLeftRadius, tnBorder.topRightRadius, tnBorder.bottomRightRadius, tnBorder.bottomLeftRadius);
            final int borderColor = tnBorder.borderLeftColor;
            // A border is set only when all four sides share one colour and one width and there is
            // no positive dash; the non-zero shorthand wins over the sides. Example: only key "43"
            // = 2 leaves every side at 0 and equal, so the width used is 2 and the colour is 0.
            if (borderColor == tnBorder.borderRightColor && borderColor == tnBorder.borderTopColor && borderColor == tnBorder.borderBottomColor && tnBorder.borderLeftWidth == tnBorder.borderRightWidth && tnBorder.borderLeftWidth == tnBorder.borderTopWidth && tnBorder.borderLeftWidth == tnBorder.borderBottomWidth && !(tnBorder.dashWidth > 0)) {
                roundingParams.setBorder(tnBorder.borderColor != 0 ? tnBorder.borderColor : borderColor, tnBorder.borderWidth != 0 ? tnBorder.borderWidth : tnBorder.borderLeftWidth);
            }
            return roundingParams;
        }
        // Null means there are no styles, or the styles set nothing drawable such as colour,
        // border or radius.
        return null;
    }

    /**
     * 设置背景颜色和边框
     *
     * @param context
     * @param view
     * @param opacityHandled 为true时不使用渐变色，直接设置背景色
     */
    public void setBackgroundAndBorder(TNContext context, View view, boolean opacityHandled) {
        ViewBackgroundConfig tnBorder = this.tnBorder;
        // Without a config, context or view there is nothing to apply, and the view's current
        // background is left untouched.
        if (tnBorder == null || context == null || view == null) {
            return;
        }
        // Only colour, gradient and border are drawn here. An empty config or one with a
        // background image falls through to clearing the background at the end.
        if (!tnBorder.isEmpty && !tnBorder.hasBgImage) {
            // 只有背景色时直接设置颜色
            if (tnBorder.colorOnly) {
                view.setBackgroundColor(tnBorder.backgroundColor);
                return;
            }
            GradientDrawable gradientDrawable = null;
            if (!tnBorder.isEmpty && !tnBorder.colorOnly) {
                // An existing GradientDrawable is reused and changed in place, so repeated calls
                // update the view's current background instead of stacking new drawables.
                if (view.getBackground() instanceof GradientDrawable) {
                    gradientDrawable = (GradientDrawable) view.getBackground();
                } else {
                    gradientDrawable = new GradientDrawable();
                }
                // When opacityHandled is true, the gradient is ignored and the solid
                // backgroundColor is used.
                if (tnBorder.gradientColors != null && !opacityHandled) {
                    // Element 0 of the gradient array is the direction string, mapped by
                    // enum2Orientation. Element 1 is a list of [colour, position] pairs. Example:
                    // two pairs give a colour array and a position array of length 2.
                    gradientDrawable.setOrientation(TaroNativeUtils.enum2Orientation(tnBorder.gradientColors.optString(0)));
                    if (tnBorder.gradientColors.optJSONArray(1) != null) {
                        int[] gradientColors = new int[tnBorder.gradientColors.optJSONArray(1).length()];
                        float[] gradientPositions = new float[tnBorder.gradientColors.optJSONArray(1).length()];
                        for (int i = 0; i < tnBorder.gradientColors.optJSONArray(1).length(); i++) {
                            JSONArray colorPositionObj = tnBorder.gradientColors.optJSONArray(1).optJSONArray(i);
                            gradientColors[i] = TaroValueUtils.parseColorOrDefault(context, colorPositionObj.optString(0));
                            gradientPositions[i] = (float) colorPositionObj.optDouble(1);
                        }
                        // setColors with offsets exists only from API 29 (Q). Older devices get
                        // evenly spaced colours, and the parsed positions are ignored.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            gradientDrawable.setColors(gradientColors, gradientPositions);
                        } else {
                            gradientDrawable.setColors(gradientColors);
                        }
                    }
                } else {
                    gradientDrawable.setColor(tnBorder.backgroundColor);
                }
            }
            if (gradientDrawable != null) {
                // setCornerRadii takes eight values, an x and y radius per corner, in the order
                // top-left, top-right, bottom-right, bottom-left; each corner uses the same value
                // for both.
                gradientDrawable.setCornerRadii(new float[]{tnBorder.topLeftRadius, tnBorder.topLeftRadius,
                        tnBorder.topRightRadius, tnBorder.topRightRadius,
                        tnBorder.bottomRightRadius, tnBorder.bottomRightRadius,
                        tnBorder.bottomLeftRadius, tnBorder.bottomLeftRadius});

                final int borderColor = tnBorder.borderLeftColor;
                if (tnBorder.borderLeftWidth == tnBorder.borderRightWidth
                        && tnBorder.borderLeftWidth == tnBorder.borderTopWidth
                        && tnBorder.borderLeftWidth == tnBorder.borderBottomWidth
                        && borderColor == tnBorder.borderRightColor
                        && borderColor == tnBorder.borderTopColor
                        && borderColor == tnBorder.borderBottomColor
                        && !(tnBorder.dashWidth > 0)) {
                    // Same fallback as getRoundingParams: the non-zero shorthand width and colour
                    // win over the shared per-side values.
                    float strokeWidth = tnBorder.borderWidth != 0 ? tnBorder.borderWidth : tnBorder.borderLeftWidth;
                    int strokeColor = tnBorder.borderColor != 0 ? tnBorder.borderColor : borderColor;
                    float dashWidth = tnBorder.dashWidth;
                    float dashGap = tnBorder.dashGap;
                    // The stroke is skipped at width 0 unless useBorderChange is on. The int cast
                    // truncates, so a width of 1.5 draws a 1-pixel stroke.
                    if (TaroNativeUtils.useBorderChange() || 0f != strokeWidth) {
                        // This branch excludes a positive dashWidth, so the dash values passed
                        // here are never positive and the stroke is solid.
                        gradientDrawable.setStroke((int) strokeWidth, strokeColor, dashWidth, dashGap);
                    }
                    view.setBackground(gradientDrawable);
                } else {
                    // 四边边框不一致或为虚线时交给边框配置自行绘制
                    tnBorder.applyBackground(view);
                }
                // Returning here keeps the view.setBackground(null) below from clearing the
                // background that was just applied.
                return;
            }
        }
        // Reached for an empty config or one with a background image; the view is left with no
        // background drawable.
        view.setBackground(null);
    }

    /**
     * 子类重写此方法解析自定义样式
     *
     * @see BaseViewStyles
     */
    public void parseStyles(S styleBean, String key, Object value) {
    }

    /**
     * Subclasses with their own style type override this. parseStyles calls it on every parse and
     * writes into the result without a null check.
     */
    public S customStyles() {
        return (S) new BaseViewStyles();
    }

    /**
     * 解析事件
     *
     * @return 返回一个解析后的事件对象
     */
    private E parseEvents() {
        // When customEvents returns null, event parsing is skipped and getEvents returns null.
        eventBean = customEvents();
        if (eventBean == null) {
            return null;
        }
        if (events == null || events.length() == 0) {
            return eventBean;
        }
        int len = events.length();
        for (int i = 0; i < len; i++) {
            JSONArray event = events.optJSONArray(i);
            // Each entry is a [key, value] pair. Entries that are not arrays or have any other
            // length are ignored. Example: [9, 1234] sets clickId to 1234.
            if (event != null && event.length() == 2) {
                int key = event.optInt(0);
                Object value = event.opt(1);
                applyEvent(key, value);
            }
        }
        return eventBean;
    }

    /**
     * An event id that cannot be read becomes -1. Keys not listed here go to the subclass hook.
     */
    private void applyEvent(int key, Object value) {
        switch (key) {
            case 9: // 点击事件
                eventBean.clickId = TNJSONUtils.optLong(value, -1);
                break;
            case 18:// onAppear事件
                eventBean.onAppearId = TNJSONUtils.optLong(value, -1);
                break;
            case 44:// onAttach事件
                eventBean.onAttachId = TNJSONUtils.optLong(value, -1);
                break;
            case 46:// onLoad事件
                eventBean.onLoadEventId = TNJSONUtils.optLong(value, -1);
                break;
            case 56: // 长按
                eventBean.longClickId = TNJSONUtils.optLong(value, -1);
                break;
            case 113:
                eventBean.onTouchEventId = TNJSONUtils.optLong(value, -1);
                break;
            case 117:// onTouchStart事件
                eventBean.onTouchStartEventId = TNJSONUtils.optLong(value, -1);
                break;
            case 118:// onTouchMove事件
                eventBean.onTouchMoveEventId = TNJSONUtils.optLong(value, -1);
                break;
            case 119:// onTouchCancel事件
                eventBean.onTouchCancelEventId = TNJSONUtils.optLong(value, -1);
                break;
            case 120:// onTouchEnd事件
                eventBean.onTouchEndEventId = TNJSONUtils.optLong(value, -1);
                break;
            default:
                parseEvents(eventBean, key, value);
                break;
        }
    }

    /**
     * 子类重写此方法解析自定义事件
     *
     * @see BaseViewEvents
     */
    public void parseEvents(E eventBean, int key, Object value) {
    }

    /**
     * Returning null from an override turns event parsing off for that subclass.
     */
    public E customEvents() {
        return (E) new BaseViewEvents();
    }

    /**
     * 解析属性
     *
     * @return 返回一个解析后的属性对象
     */
    private A parseAttributes() {
        // Unlike parseStyles, a null bean here stops parsing and leaves getAttributes returning
        // null.
        attributesBean = customAttributes();
        if (attributesBean == null) {//未适配，取消解析
            return null;
        }
        if (attributes == null || attributes.length() == 0) {
            return attributesBean;
        }
        int len = attributes.length();
        for (int i = 0; i < len; i++) {
            JSONArray attribute = attributes.optJSONArray(i);
            // Attributes use the same [key, value] pair format as events; entries of any other
            // shape are skipped.
            if (attribute != null && attribute.length() == 2) {
                int key = attribute.optInt(0);
                Object value = attribute.opt(1);
                applyAttribute(key, value);
            }
        }
        return attributesBean;
    }

    private void applyAttribute(int key, Object value) {
        switch (key) {
            case 95: // isTranslate
                attributesBean.isTranslate = false;
                break;
            case 57: // clickInfo
                attributesBean.clickInfo = TNJSONUtils.optString(value, null);
                break;
            case 20:// onAppearPercent
                attributesBean.onAppearPercent = TNJSONUtils.optFloat(value, -1);
                break;
            case 58: // expoInfo
                attributesBean.expoInfo = TNJSONUtils.optString(value, null);
                break;
            case 108: //pointerEvents
                attributesBean.pointerEvents = TNJSONUtils.optString(value, null);
                break;
            case 121: // touchDirection
                attributesBean.touchDirection = TNJSONUtils.optString(value, null);
                break;
            case 200:// indexInParent
                attributesBean.indexInParent = TNJSONUtils.optInt(value, -1);
                break;
            case 38: // customCode
                attributesBean.customCode = TNJSONUtils.optString(value, null);
                break;
            case 74: // ariaLabel
                attributesBean.ariaLabel = TNJSONUtils.optString(value, null);
                break;
            case 75: // ariaAlt
                attributesBean.ariaAlt = TNJSONUtils.optString(value, null);
                break;
            case 76: // ariaHidden
                attributesBean.ariaHidden = TNJSONUtils.optString(value, null);
                break;
            case 77: // ariaRole
                attributesBean.ariaRole = TNJSONUtils.optString(value, null);
                break;
            case 43: // refId
                try {
                    // The value is a string holding a JSON object, and only its "id" is kept. If
                    // parsing fails, refId keeps its earlier value, which is null on a fresh bean.
                    JSONObject obj = new JSONObject(TNJSONUtils.optString(value, null));
                    attributesBean.refId = obj.optString("id");
                } catch (Exception e) {
                }
                break;
            default:
                // Attribute keys not handled above go to the subclass hook with the same bean.
                parseAttributes(attributesBean, key, value);
                break;
        }
    }

    /**
     * 子类重写此方法解析自定义属性
     *
     * @see BaseViewAttributes
     */
    public void parseAttributes(A baseViewAttributes, int key, Object value) {
    }

    /**
     * Returning null from an override turns attribute parsing off for that subclass.
     */
    public A customAttributes() {
        return (A) new BaseViewAttributes();
    }

    public S getStyles() {
        return styleBean;
    }

    /**
     * The raw JSON getters return the parts stored by changeData, not anything built by parsing.
     */
    public JSONObject getStylesJSON() {
        return styles;
    }

    public A getAttributes() {
        return attributesBean;
    }

    public JSONArray getAttributesJSON() {
        return attributes;
    }

    public E getEvents() {
        return eventBean;
    }

    public JSONArray getEventsJSON() {
        return events;
    }

    public JSONObject getDataJSON() {
        return data;
    }

    /**
     * Multiplies by the controller's scale, and returns the input unchanged when there is no
     * controller. Example: a scale of 3 turns 10 into 30.
     */
    public float dp2px(float dp) {
        TaroNative taroNative = TaroNative.INSTANCE;
        if (taroNative.getController() != null) {
            return taroNative.getController().getScale() * dp;
        }
        return dp;
    }

    @Override
    public String toString() {
        // The raw JSON parts are left out, so the output shows only the parsed beans and the
        // border config.
        return "BaseViewProperty{" +
                "styleBean=" + styleBean +
                ", attributesBean=" + attributesBean +
                ", eventBean=" + eventBean +
                ", tnBorder=" + tnBorder +
                '}';
    }
}
