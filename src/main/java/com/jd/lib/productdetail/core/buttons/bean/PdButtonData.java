/*
 * Holds the display and click data for one bottom button on the product detail page. Data arrives
 * in three ways: parse and parseYuyueBuy copy colors and a countdown from server beans,
 * updateViewText copies state and text from a rendered TextView, and setters fill the rest. reset
 * clears an instance for reuse, with part of the clearing behind a config switch. Getters then
 * resolve what to draw: colors fall back to defaults, the top and bottom lines can be swapped, and
 * TimeInfo turns a relative countdown into an absolute end time that isEnd checks.
 */
package com.jd.lib.productdetail.core.buttons.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.ProductDetailEntity;
import com.jd.lib.productdetail.core.entitys.buttoninfo.ButtonTimeInfo;
import com.jd.lib.productdetail.core.entitys.buttoninfo.PDBottomBtn;
import com.jd.lib.productdetail.core.entitys.warebusiness.PayTipsInfo;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareYuYueInfo;
import com.jd.lib.productdetail.core.floor.PdBigImgGoneBtnEnum;

import config.ConfigSwitch;

import java.util.List;

public class PdButtonData {
    /**
     * 按钮型号
     */
    private int type;
    private boolean enable;
    private String text;
    private String textColor;
    /**
     * Returned by getBtnColor whenever the button is disabled, whatever textColor holds; reset
     * leaves it unchanged.
     */
    private String disableColor = "#FFFFFF";
    private String subLeftText;
    /**
     * Null when the source bean had no countdown or its remaining time was not positive.
     */
    private TimeInfo timeInfo;
    /**
     * Boxed, so null means the bean gave no value; parse also copies it into timeInfo.
     */
    private Boolean buttonRefresh;
    private String refreshType;
    private String subRightText;
    private String backgroundcolor;
    /**
     * Fallbacks used by getBackgroundcolor and getBtnColor when the server colors are empty; reset
     * keeps both.
     */
    private String defaultBgColor;
    private String defaultTextColor;
    private String topText;
    private String bottomText;
    private String topTextColor;
    private String bottomTextColor;
    /**
     * When true, getTopText and getBottomText return each other's field; getTextForMta ignores it.
     */
    private boolean isNeedChangePos;
    /**
     * Holds a View visibility constant; reset restores View.VISIBLE.
     */
    private int visibility;
    /**
     * Filled from the TextView tag in updateViewText and cleared by reset.
     */
    private Object clickTag;
    private boolean showShopIcon;
    private String buttonJumpType;
    private String buttonJumpUrl;
    public boolean addMoreItemsFlag;
    public String deliveryMode;
    public PDBottomBtn.JumpStoreParams jumpStoreParams;
    public Object moreClickTag;
    public boolean isOneButtonDiyStyle;
    public String storeId;
    public List<PayTipsInfo.ShowFormat> bottomTextHighlight;
    public PdBigImgGoneBtnEnum bigImgGoneBtnType;
    private boolean isStyleChangeEnable;
    /**
     * 是否为单按钮
     */
    private  boolean isSingleBtn;
    /**
     * 按钮类型
     */
    private String buttonType;
    /**
     * 是否需要弹层操作
     */
    private boolean layerFlag;
    /**
     * 弹层类型
     */
    private String layerType;
    private boolean cartFlag;
    private String skuId;
    private JDJSONObject extFlag;
    public boolean showAssist;
    public String assistText;
    public String assistType;
    public String assistTypeJumpType;
    public String assistTypeJumpUrl;
    public String expiryText;//商品到期时间
    private String subLeftTextIcon;//按钮左侧icon图标
    private String LeftIcon;
    public boolean addIcon;
    public boolean isShiledShopIcon; // 是否隐藏按钮左侧商品图标
    public boolean priceThousandth;//是否将文案千分位
    private String limitBuyNum;
    private String limitBuyMaxNum;
    private String limitBuyNumText;
    private String limitBuyMaxNumText;
    private String stockNum;
    private String borderColor;

    public PdButtonData() {

    }

    /**
     * Clears per-button content so one instance can be reused. type, disableColor, the two default
     * colors and isStyleChangeEnable keep their values. The extended fields in the block below are
     * cleared only when the switch is on; otherwise they carry over into the next use of this
     * instance.
     */
    public void reset() {
        enable = false;
        text = null;
        textColor = null;
        subLeftText = null;
        timeInfo = null;
        buttonRefresh = null;
        refreshType = null;
        subRightText = null;
        backgroundcolor = null;
        topText = null;
        bottomText = null;
        isNeedChangePos = false;
        visibility = View.VISIBLE;
        clickTag = null;
        showShopIcon = false;
        expiryText = null;
        buttonJumpType = null;
        buttonJumpUrl = null;
        topTextColor = null;
        bottomTextColor = null;
        addMoreItemsFlag = false;
        jumpStoreParams = null;
        moreClickTag = null;
        isOneButtonDiyStyle = false;
        bottomTextHighlight = null;

        // 开关打开时清除扩展button信息
        if(ConfigSwitch.isOn("JDProductdetail", "PdReSetButtonInfo", "enable", "true", "true")) {
            isSingleBtn = false;
            buttonType = null;
            layerFlag = false;
            layerType = null;
            cartFlag = false;
            skuId = null;
            extFlag = null;
            subLeftTextIcon = null;
            LeftIcon = null;
            isShiledShopIcon = false;
            deliveryMode = null;
            showAssist = false;
            assistText = null;
            assistType = null;
            assistTypeJumpType = null;
            assistTypeJumpUrl = null;
            addIcon = false;
            priceThousandth = false;
            limitBuyNum = null;
            limitBuyMaxNum = null;
            limitBuyNumText = null;
            stockNum = null;
            borderColor = null;
            storeId = null;
        }
    }

    /**
     * Sets only the core display fields. Everything else keeps its field defaults, so visibility
     * starts at 0, which equals View.VISIBLE, and disableColor at "#FFFFFF".
     */
    public PdButtonData(boolean enable, String text, String textColor, String subLeftText,
                        TimeInfo timeInfo, String subRightText, String backgroundcolor) {
        this.enable = enable;
        this.text = text;
        this.textColor = textColor;
        this.subLeftText = subLeftText;
        this.timeInfo = timeInfo;
        this.subRightText = subRightText;
        this.backgroundcolor = backgroundcolor;
    }

    /**
     * Returns backgroundcolor if non-empty, else defaultBgColor if non-empty, else backgroundcolor
     * again, so the result can be null or "" when both are empty. For example, backgroundcolor ""
     * with defaultBgColor "#F0250F" gives "#F0250F".
     */
    public String getBackgroundcolor() {
        if (!TextUtils.isEmpty(backgroundcolor)) {
            return backgroundcolor;
        } else if (!TextUtils.isEmpty(defaultBgColor)) {
            return defaultBgColor;
        }
        return backgroundcolor;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public String getDefaultBgColor() {
        return defaultBgColor;
    }

    public String getDefaultTextColor() {
        return defaultTextColor;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the raw field without the disabled or default fallback that getBtnColor applies.
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * Disabled buttons always get disableColor. Enabled ones get textColor, or defaultTextColor
     * when textColor is null or empty, and that default may itself be null.
     */
    public String getBtnColor() {
        if (!isEnable()) {
            return disableColor;
        }
        if (!TextUtils.isEmpty(textColor)) {
            return textColor;
        } else {
            return defaultTextColor;
        }
    }

    public String getSubLeftText() {
        return subLeftText;
    }

    public String getSubRightText() {
        return subRightText;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setSubLeftText(String subLeftText) {
        this.subLeftText = subLeftText;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setSubRightText(String subRightText) {
        this.subRightText = subRightText;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setDefaultBgColor(String defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }

    public void setDefaultTextColor(String defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public String getDisableColor() {
        return disableColor;
    }

    public void setDisableColor(String disableColor) {
        this.disableColor = disableColor;
    }

    /**
     * Swapped with getBottomText by isNeedChangePos: with topText "A" and bottomText "B", this
     * returns "B" while the flag is set.
     */
    public String getTopText() {
        if (isNeedChangePos) {
            return bottomText;
        }
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setTopTextColor(String topTextColor) {
        this.topTextColor = topTextColor;
    }

    public void setBottomTextColor(String bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public String getBottomText() {
        if (isNeedChangePos) {
            return topText;
        }
        return bottomText;
    }

    public String getTopTextColor() {
        return topTextColor;
    }

    public String getBottomTextColor() {
        return bottomTextColor;
    }

    public boolean isNeedChangePos() {
        return isNeedChangePos;
    }

    public void setNeedChangePos(boolean needChangePos) {
        isNeedChangePos = needChangePos;
    }

    public Object getClickTag() {
        return clickTag;
    }

    public void setClickTag(Object clickTag) {
        this.clickTag = clickTag;
    }

    public boolean isShowShopIcon() {
        return showShopIcon;
    }

    public void setShowShopIcon(boolean showShopIcon) {
        this.showShopIcon = showShopIcon;
    }

    public boolean isCartFlag() {
        return cartFlag;
    }

    public void setCartFlag(boolean cartFlag) {
        this.cartFlag = cartFlag;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public boolean isLayerFlag() {
        return layerFlag;
    }

    public void setLayerFlag(boolean layerFlag) {
        this.layerFlag = layerFlag;
    }

    public String getExpiryText() {
        return expiryText;
    }

    public void setExpiryText(String expiryText) {
        this.expiryText = expiryText;
    }

    public String getSubLeftTextIcon() {
        return subLeftTextIcon;
    }

    public void setSubLeftTextIcon(String subLeftTextIcon) {
        this.subLeftTextIcon = subLeftTextIcon;
    }

    public String getLayerType() {
        return layerType;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }

    public String getButtonJumpType() {
        return buttonJumpType;
    }

    public void setButtonJumpType(String buttonJumpType) {
        this.buttonJumpType = buttonJumpType;
    }

    public String getButtonJumpUrl() {
        return buttonJumpUrl;
    }

    public void setButtonJumpUrl(String buttonJumpUrl) {
        this.buttonJumpUrl = buttonJumpUrl;
    }

    public boolean isAddMoreItemsFlag() {
        return addMoreItemsFlag;
    }

    public void setAddMoreItemsFlag(boolean addMoreItemsFlag) {
        this.addMoreItemsFlag = addMoreItemsFlag;
    }

    public void setJumpStoreParams(PDBottomBtn.JumpStoreParams jumpStoreParams) {
        this.jumpStoreParams = jumpStoreParams;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public PDBottomBtn.JumpStoreParams getJumpStoreParams() {
        return jumpStoreParams;
    }

    public boolean isSingleBtn() {
        return isSingleBtn;
    }

    public void setSingleBtn(boolean singleBtn) {
        isSingleBtn = singleBtn;
    }

    public boolean isStyleChangeEnable() {
        return isStyleChangeEnable;
    }

    public void setStyleChangeEnable(boolean styleChangeEnable) {
        isStyleChangeEnable = styleChangeEnable;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getLeftIcon() {
        return LeftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        LeftIcon = leftIcon;
    }

    public boolean isAddIcon() {
        return addIcon;
    }

    public void setAddIcon(boolean addIcon) {
        this.addIcon = addIcon;
    }

    public JDJSONObject getExtFlag() {
        return extFlag;
    }

    public void setExtFlag(JDJSONObject extFlag) {
        this.extFlag = extFlag;
    }
    public String getLimitBuyNum() {
        return limitBuyNum;
    }

    public void setLimitBuyNum(String limitBuyNum) {
        this.limitBuyNum = limitBuyNum;
    }

    public String getLimitBuyMaxNum() {
        return limitBuyMaxNum;
    }

    public void setLimitBuyMaxNum(String limitBuyMaxNum) {
        this.limitBuyMaxNum = limitBuyMaxNum;
    }

    public String getLimitBuyNumText() {
        return limitBuyNumText;
    }

    public void setLimitBuyNumText(String limitBuyNumText) {
        this.limitBuyNumText = limitBuyNumText;
    }

    public String getLimitBuyMaxNumText() {
        return limitBuyMaxNumText;
    }

    public void setLimitBuyMaxNumText(String limitBuyMaxNumText) {
        this.limitBuyMaxNumText = limitBuyMaxNumText;
    }

    public String getStockNum() {
        return stockNum;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * 返回按钮埋点数据
     */
    public String getTextForMta() {
        // With no topText, the one-line text is used, or "" when the shop icon is shown. Otherwise
        // topText is joined by single spaces with each non-empty subLeftText, subRightText and
        // bottomText, in that order. Raw fields are read, so isNeedChangePos does not reorder
        // them: topText "A", subLeftText "B" and bottomText "C" give "A B C".
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(topText)) {
            if (!showShopIcon) {
                return text;
            } else {
                return "";
            }
        }
        sb.append(topText);
        if (!TextUtils.isEmpty(subLeftText)) {
            sb.append(" ").append(subLeftText);
        }
        if (!TextUtils.isEmpty(subRightText)) {
            sb.append(" ").append(subRightText);
        }
        if (!TextUtils.isEmpty(bottomText)) {
            sb.append(" ").append(bottomText);
        }
        return sb.toString();
    }

    /**
     * 解析原始文案，按换行拆分为上下两行
     */
    public void paresOriginalText(String originText) {

        // Null or empty input returns before anything is reset, so the previous topText,
        // bottomText and text stay.
        if (TextUtils.isEmpty(originText)) {
            return;
        }
        //把所有的值，都初始化为""
        topText = "";
        bottomText = "";
        text = "";

        // Only the first newline splits. "  Buy\n 2 left\nx " trims to "Buy\n 2 left\nx", giving
        // topText "Buy" and bottomText "2 left\nx", while text keeps the whole trimmed string with
        // its newlines. Input without a newline leaves topText and bottomText as "".
        originText = originText.trim();
        if (originText.contains("\n")) {
            int index = originText.indexOf('\n');
            String topLine = originText.substring(0, index);
            String bottomLine = originText.substring(index + 1);

            topText = topLine.trim();
            bottomText = bottomLine.trim();
        }
        text = originText;
    }

    public void updateViewText(TextView view) {
        if (view == null) {
            return;
        }
        // Mirrors what the rendered view currently shows: enabled state, visibility and tag are
        // copied directly, and the text goes through paresOriginalText.
        enable = view.isEnabled();
        visibility = view.getVisibility();
        clickTag = view.getTag();
        String originText = view.getText().toString();
        paresOriginalText(originText);
    }

    /**
     * 解析底部按钮的数据
     */
    public void parse(PDBottomBtn bottomBtn, ProductDetailEntity entity) {

        if (bottomBtn == null) {
            return ;
        }
        this.textColor = bottomBtn.textColor;
        this.backgroundcolor = bottomBtn.bgColor;
        // TimeInfo.parse reads entity only when the bean has a positive remainTime; otherwise
        // timeInfo becomes null.
        this.timeInfo = TimeInfo.parse(bottomBtn.buttonTimeInfo, entity);
        this.subLeftText = bottomBtn.bottomLeftText;
        this.buttonRefresh = bottomBtn.buttonRefresh;
        this.refreshType = bottomBtn.refreshType;
        // The refresh settings are copied into the countdown so code holding only the TimeInfo can
        // read them; with no countdown they stay only on this object.
        if (this.timeInfo != null) {
            this.timeInfo.buttonRefresh = this.buttonRefresh;
            this.timeInfo.refreshType = this.refreshType;
        }
    }
    /**
     * Unlike parse, only the colors and countdown are copied; subLeftText and the refresh fields
     * keep their earlier values.
     */
    public void parseYuyueBuy(WareYuYueInfo.AppointBottomInfo bottomInfo, ProductDetailEntity entity) {
        if (bottomInfo == null) {
            return;
        }
        this.textColor = bottomInfo.textColor;
        this.backgroundcolor = bottomInfo.buttonColor;
        this.timeInfo = TimeInfo.parse(bottomInfo.buttonTimeInfo, entity);
    }
    /**
     * 带时间的结构
     */
    public static class TimeInfo {
        /**
         * 倒计时时间戳(未减)
         */
        public long originRemainTime;
        /**
         * 倒计时结束时间（已加上响应时间）
         */
        public long remainTime;
        /**
         * 倒计时左侧文案
         */
        public String subLeftText;
        /**
         * 倒计时右侧文案
         */
        public String subRightText;
        /**
         * 是否需要刷新
         */
        public Boolean buttonRefresh;
        /**
         * 刷新类别
         */
        public String refreshType;
        /**
         * Returns null unless remainTime is positive. remainTime is multiplied by 1000 and added
         * to the response time: with mResponseTime 1,700,000,000,000 and remainTime 90, the end
         * time is 1,700,000,090,000, while originRemainTime keeps the raw 90.
         */
        public static TimeInfo parse(ButtonTimeInfo buttonTimeInfo, ProductDetailEntity entity) {
            if (buttonTimeInfo != null && buttonTimeInfo.remainTime > 0) {
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.originRemainTime = buttonTimeInfo.remainTime;
                timeInfo.remainTime = entity.mResponseTime + buttonTimeInfo.remainTime * 1000;
                timeInfo.subLeftText = buttonTimeInfo.subLeftText;
                timeInfo.subRightText = buttonTimeInfo.subRightText;
                return timeInfo;
            }
            return null;
        }

        /**
         * True only once the device clock is strictly past remainTime; at exactly the end
         * millisecond it still returns false.
         */
        public boolean isEnd() {
            long now = System.currentTimeMillis();
            return now - remainTime > 0;
        }
    }

}
