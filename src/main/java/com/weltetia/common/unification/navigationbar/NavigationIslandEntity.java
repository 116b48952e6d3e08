/*
 * Holds one dynamic-island entry for the navigation bar and answers the questions the UI asks of
 * it: whether it can be shown, which colors to draw in light or dark mode, and which report values
 * to send. The outer validity checks return true when something needed is missing, and only types
 * 0 and 2 also consult the nested IslandStyle, whose own check has the opposite polarity. The raw
 * extraMap JSON string is parsed lazily into ExtraMapData on the first getExtraMapData call and
 * cached in parsedExtraMapData. Empty report values become the string "-100".
 */
package com.weltetia.common.unification.navigationbar;

import android.graphics.Color;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.navigationbar.R;

import java.util.Arrays;
import java.util.List;

/**
 * 灵动岛标题实体
 * 供UI使用，和数据相关的功能，提供接口
 */
public class NavigationIslandEntity {
    public String sourceId;
    /**
     * Together with islandShortSecond, this must be greater than zero for type 0 and type 2
     * entries to pass isValidateWithDefault.
     */
    public long islandLongSecond;
    public long islandShortSecond;
    public long islandWaitTime;
    public long islandWaitAgainTime;
    public long islandLimitSecondExposureTime;
    public long islandWaitSiteMsgTime;

    //灵动岛的扩展字段
    public String islandExtAttr;
    //数据上报的埋点的扩展tracking
    public String touchStoneEventTracking;
    //扩展的参数map
    public String extraMap;
    //    灵动岛样式类型
    public int islandShowType;
    //    灵动岛标题
    public String islandTitle;
    //    灵动岛副标题
    public String islandSubTitle;
    //    灵动岛背景icon
    public String islandPicUrl;
    //样式和配置项
    public IslandStyle islandStyle;

    /**
     * Cache filled by getExtraMapData; once it is non-null, later changes to extraMap are not
     * re-parsed.
     */
    public ExtraMapData parsedExtraMapData;

    //灵动岛类型0   双文案   1  单文案
    public int islandType;

    public int openMethod;

    /**
     * Only type 0 counts as double text, so types 1 and 2 both give false here.
     */
    public boolean isDoubleText() {
        return islandType == 0;
    }

    /**
     * True means the entry is missing something for its type, not that it is ready to show.
     */
    public boolean isValidate(){
        return isValidateWithType();
    }

    /**
     * Case 0 has no return and falls through to case 2, so both run the full default check.
     */
    private boolean isValidateWithType(){
        switch (islandType){
            case 0:
                //双文案
                //验证是否类型完整
            case 2:
                //优惠券动态提示
                //验证是否类型完整
                return isValidateWithDefault();

            // Type 1 and any unknown type check only the background picture URL: an empty
            // islandPicUrl gives true, and titles and style are ignored.
            case 1:
            default:
                //单文案
                //验证URL是否存在
                return TextUtils.isEmpty(islandPicUrl) ;
        }
    }

    //    自带的验证，任一项缺失或不合法时返回true
    public boolean isValidateWithDefault() {
        // Each check returns true on the first missing or bad item, so the order only affects
        // which rule trips first. A null style or any invalid style color is enough.
        if (islandStyle == null) {
            return true;
        }

        if (!islandStyle.isValidate()) {
            return true;
        }

        // Zero or negative durations count as missing; for example islandShortSecond = 0 gives
        // true even when every other field is set.
        if (islandLongSecond <= 0) {
            return true;
        }

        if (islandShortSecond <= 0) {
            return true;
        }

        // The main title is not checked here, only the subtitle and the picture URL.
        if (TextUtils.isEmpty(islandSubTitle)) {
            return true;
        }

        //背景icon为空
        return TextUtils.isEmpty(islandPicUrl);
    }


    /**
     * 灵动岛上的字体、背景颜色管理
     */
    public class IslandStyle {
        public String titleColor;
        public String titleColorDark;
        public String subTitleColor;
        public String subTitleColorDark;
        public String strokeColor;
        public String strokeColorDark;
        /**
         * Two-entry color arrays used by getBg; entries past index 1 are never read.
         */
        public String[] bg;
        public String[] bgDark;
        public List<TitleTextStyle> attributes;

        /**
         * Returns true only when all six text and stroke colors, day and night, match
         * validateColor. The bg arrays are not checked, so a style can pass without them.
         */
        public boolean isValidate() {
            return validateColor(titleColor) && validateColor(titleColorDark) &&
                    validateColor(subTitleColor) && validateColor(subTitleColorDark) &&
                    validateColor(strokeColor) && validateColor(strokeColorDark);
        }

        /**
         * These getters return the raw strings without validation; a caller must check them before
         * parsing.
         */
        public String getTitleColor(boolean isDark) {
            return isDark ? titleColorDark : titleColor;
        }

        public String getSubTitleColor(boolean isDark) {
            return isDark ? subTitleColorDark : subTitleColor;
        }

        public String getStrokeColor(boolean isDark) {
            return isDark ? strokeColorDark : strokeColor;
        }

        /**
         * 获取背景色，
         */
        public int[] getBg(boolean isDark) {
            // Starts from the R.color resource ids for both slots and replaces them only when the
            // configured pair for the requested mode is usable.
            int[] result = new int[2];
            //默认使用资源颜色
            if (isDark) {
                result[0] =  R.color.navigation_fill_isLand_dark;
                result[1] =  R.color.navigation_fill_isLand_dark;
            } else {
                result[0] =  R.color.navigation_fill_isLand;
                result[1] =  R.color.navigation_fill_isLand;
            }

            //这个设置的值没有，默认返回设置的日间和夜间
            if (bg == null || bgDark == null || bg.length < 2 || bgDark.length < 2) {
                // Both arrays need at least two entries even when only one mode is asked for; a
                // missing dark array also blocks day colors.
                return result;
            }

            // Both entries of the chosen pair must be valid, otherwise neither is replaced; for
            // example {"#FFFFFF", "blue"} keeps both defaults.
            if (isDark) {
                //深色模式
                if (validateColor(bgDark[0]) && validateColor(bgDark[1])) {
                    // Color.parseColor turns #RRGGBB or #AARRGGBB into an ARGB int, so "#80000000"
                    // becomes half-transparent black.
                    result[0] = Color.parseColor(bgDark[0]);
                    result[1] = Color.parseColor(bgDark[1]);
                }
            } else {
                if (validateColor(bg[0]) && validateColor(bg[1])) {
                    result[0] = Color.parseColor(bg[0]);
                    result[1] = Color.parseColor(bg[1]);
                }
            }
            return result;
        }

        /**
         *     正则，是否一个合法的color值
         */
        public boolean validateColor(String color) {
            // Null and empty strings are rejected before the regex runs.
            if (TextUtils.isEmpty(color)) {
                return false;
            }

            // Accepts a leading # followed by exactly six or eight hex digits in either case:
            // "#1a2B3c" passes, "#FFF" and "1A2B3C" fail.
            String pattern = "^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6})$";
            return color.matches(pattern);
        }

        /**
         * One styled text piece. Each check needs non-empty text plus the color for its mode;
         * colors are not checked against the hex pattern.
         */
        public class TitleTextStyle {
            public String text;
            public String color;
            public String darkColor;

            public boolean isNormalValidate() {
                return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(color);
            }

            public boolean isDarkValidate() {
                return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(darkColor);

            }
        }

        /**
         * Leaves out attributes, so logged output does not show title text styles.
         */
        @Override
        public String toString() {
            return "IslandStyle{" +
                    "titleColor='" + titleColor + '\'' +
                    ", titleColorDark='" + titleColorDark + '\'' +
                    ", subTitleColor='" + subTitleColor + '\'' +
                    ", subTitleColorDark='" + subTitleColorDark + '\'' +
                    ", strokeColor='" + strokeColor + '\'' +
                    ", strokeColorDark='" + strokeColorDark + '\'' +
                    ", bg=" + Arrays.toString(bg) +
                    ", bgDark=" + Arrays.toString(bgDark) +
                    '}';
        }
    }

    //    json类型实体
    public class ExtraMapData {
        /**
         * All values are kept as strings, including islandType, which is separate from the int
         * islandType of the outer entity.
         */
        public String islandType;
        public String activityName;
        public String lkgId;
        public String lkgType;
        public String tab;
        public String style;
        public String ext;
    }


    //解析ExtraMap 字段，缺失的值用"-100"填充
    public ExtraMapData getExtraMapData() {
        // Returns the cached object at once, so the JSON is parsed at most once per entity unless
        // the field is cleared.
        if (parsedExtraMapData != null) {
            return parsedExtraMapData;
        }

        if (extraMap != null) {
            ExtraMapData extraMapData = new ExtraMapData();
            try {
                // optString results that are empty are replaced with "-100", so after a clean
                // parse no field is null or empty.
                JDJSONObject jdjsonObject = JDJSON.parseObject(extraMap);
                String value = jdjsonObject.optString("islandType");
                // Example: {"islandType":"2"} gives islandType "2", and every key that is absent
                // gives "-100".
                extraMapData.islandType = TextUtils.isEmpty(value) ? "-100" : value;
                value = jdjsonObject.optString("activityName");
                extraMapData.activityName = TextUtils.isEmpty(value) ? "-100" : value;
                value = jdjsonObject.optString("lkgId");
                extraMapData.lkgId = TextUtils.isEmpty(value) ? "-100" : value;
                value = jdjsonObject.optString("lkgType");
                extraMapData.lkgType = TextUtils.isEmpty(value) ? "-100" : value;
                value = jdjsonObject.optString("tab");
                extraMapData.tab = TextUtils.isEmpty(value) ? "-100" : value;
                value = jdjsonObject.optString("style");
                extraMapData.style = TextUtils.isEmpty(value) ? "-100" : value;
                value = jdjsonObject.optString("ext");
                extraMapData.ext = TextUtils.isEmpty(value) ? "-100" : value;
            } catch (Exception ignored) {
            }
            // If any step throws, the exception is swallowed; fields already set keep their
            // values, the rest stay null, and this partial object is still cached.
            parsedExtraMapData = extraMapData;
            return parsedExtraMapData;
        } else {
            // Without an extraMap, every field is set to the "-100" placeholder and the result is
            // cached like a parsed one.
            ExtraMapData extraMapData = new ExtraMapData();
            extraMapData.islandType = "-100";
            extraMapData.activityName = "-100";
            extraMapData.lkgId = "-100";
            extraMapData.lkgType = "-100";
            extraMapData.tab = "-100";
            extraMapData.style = "-100";
            extraMapData.ext = "-100";
            parsedExtraMapData = extraMapData;
            return parsedExtraMapData;
        }
    }

    /**
     * Same "-100" fallback for null or empty values as in getExtraMapData, so report code never
     * gets an empty field.
     */
    public String getImgMergeId() {
        return TextUtils.isEmpty(imgMergeId) ? "-100" : imgMergeId;
    }

    public String getMerge() {
        return TextUtils.isEmpty(merge) ? "-100" : merge;
    }

    public String getMergebiinfo() {
        return TextUtils.isEmpty(mergebiinfo) ? "-100" : mergebiinfo;
    }



    /**
     * Raw values read only through the getters above; toString leaves them out, along with
     * islandType and openMethod.
     */
    public String imgMergeId;
    public String merge;
    public String mergebiinfo;

    @Override
    public String toString() {
        return "NavigationIslandEntity{" +
                "sourceId='" + sourceId + '\'' +
                ", islandLongSecond=" + islandLongSecond +
                ", islandShortSecond=" + islandShortSecond +
                ", islandWaitTime=" + islandWaitTime +
                ", islandWaitAgainTime=" + islandWaitAgainTime +
                ", islandLimitSecondExposureTime=" + islandLimitSecondExposureTime +
                ", islandWaitSiteMsgTime=" + islandWaitSiteMsgTime +
                ", islandExtAttr='" + islandExtAttr + '\'' +
                ", touchStoneEventTracking='" + touchStoneEventTracking + '\'' +
                ", extraMap='" + extraMap + '\'' +
                ", islandShowType=" + islandShowType +
                ", islandTitle='" + islandTitle + '\'' +
                ", islandSubTitle='" + islandSubTitle + '\'' +
                ", islandPicUrl='" + islandPicUrl + '\'' +
                ", islandStyle=" + islandStyle +
                ", parsedExtraMapData=" + parsedExtraMapData +
                '}';
    }
}
