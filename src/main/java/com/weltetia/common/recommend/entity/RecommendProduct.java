package com.weltetia.common.recommend.entity;

import com.jd.framework.json.JDJSONObject;

import org.json.JSONObject;

/**
 * A product row of the recommend feed, bound from the row's JSON by field name (the raw JSON is
 * kept in jdjsonObject for template cards).
 */
public class RecommendProduct {
    public String wareId;
    public String name;
    public String jdPrice;
    public String imgUrl;
    /** Cover of the product's main video; shown instead of imgUrl when set. */
    public String mainVideoImg;
    /** Non-zero for a tall (long) image. */
    public int imageurlType;
    /** Width/height ratio of a long image, as a decimal string. */
    public String longImageScale;
    public boolean canClipTitleImg;
    public String category3;
    /** "1" when the index page refreshes this product's goods periodically. */
    public String idxGoods;
    /** "1" when the product shows the corner dot. */
    public String showDot;
    /** True when the product takes a whole row instead of one column. */
    public boolean singleRow;
    public boolean isMonetized;
    /** 1 when the product came from the cache or a backup source. */
    public int isBackUp;
    /** Click-report source JSON as a string; sourceValueJsonObj is it parsed, with merged keys. */
    public String sourceValue;
    public JSONObject sourceValueJsonObj;
    /** Exposure source JSON as a string. */
    public String exposureJsonSourceValue;
    /** JSON appended to the real-exposure report. */
    public String appendMtaJson_real;
    /** Set once a template card has changed the report values. */
    public boolean isMtaValueChanged;
    /** The product's raw JSON. */
    public JDJSONObject jdjsonObject;

    public String getName() {
        return name;
    }

    public String getJdPrice() {
        return jdPrice;
    }

    public boolean isShowDot() {
        return "1".equals(showDot);
    }

    public boolean isSingleRow() {
        return singleRow;
    }
}
