/*
 * Turns a PdDiscountLayerEntity into the ordered item list for a coupon layer, and picks coupon
 * JSON entries out of the same entity. spliceListData adds sections in a fixed order: member
 * header, limit info, the selected price expression with its subtitle or fold toggle and coupons,
 * a single-item entry, tips, limit text and a closing item. In storm mode it also records the
 * index of the first price-section item as the one tab. It changes the entity as it goes: it sets
 * expression selected flags, clears the main expression's fold info, and addFoldView writes button
 * text and icon into a shared foldInfo. The getters keep entries whose styleType is 1, and the
 * receiveData matchers keep receiveData entries whose gwcBatchId equals a receivable coupon's
 * batchId or jrBatchId.
 */
package com.jd.lib.productdetail.core.entitys.discount;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.graphics.k;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.R;
import com.jd.lib.productdetail.core.entitys.warebusiness.WareBusinessExpression;
import com.jd.lib.productdetail.couponlayer.PdCouponParams;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers with no state of their own; the only shared state is the entity passed in, which
 * spliceListData and addFoldView modify in place.
 */
public class PdDiscountDataUtils {
    /**
     * These four arrow images are picked by addFoldView: down arrows for the expand toggle, up
     * arrows for the collapse toggle, and the dark variants when couponParams.isDark is true.
     */
    public static final String PD_COUPON_LAYER_DOWN_ARROW = "http://img.example/coupon/down_arrow.png";//向下箭头
    public static final String PD_COUPON_LAYER_UP_ARROW = "http://img.example/coupon/up_arrow.png";//向上箭头
    public static final String PD_COUPON_LAYER_DOWN_ARROW_DARK = "http://img.example/coupon/down_arrow_dark.png";//深色向下箭头
    public static final String PD_COUPON_LAYER_UP_ARROW_DARK = "http://img.example/coupon/up_arrow_dark.png";//深色向上箭头

    /**
     * 包含：（best中可领券）+（preferenceGroupList中可领券）+（moreDetailPreferences中可领券）
     */
    public static List<JDJSONObject> getAllCanReceiveCoupon(PdDiscountLayerEntity data) {
        // 添加best中可领券
        List<JDJSONObject> list = getBestCanReceiveCoupon(data);

        // 添加preferenceGroupList中可领券
        JDJSONObject dataJson;
        // enable is whatever k.e returns for these arguments; when it is false, group-list coupons
        // are left out and only best and moreDetailPreferences coupons are returned.
        boolean enable = k.e("JDProductdetail", "couponUseGroupList", "enable", "true", "true");
        if (enable) {
            if (data.preferenceGroupList != null && !data.preferenceGroupList.isEmpty()) {
                for (int i = 0; i < data.preferenceGroupList.size(); i++) {
                    PdPreferenceGroupEntity groupEntity = data.preferenceGroupList.get(i);
                    if (groupEntity != null) {
                        if (groupEntity.preferenceList != null) {
                            for (int j = 0; j < groupEntity.preferenceList.size(); j++) {
                                dataJson = groupEntity.preferenceList.get(j);
                                // A group entry counts as receivable only when styleType is 1 and
                                // isReceived is false, which is the same test used for best
                                // coupons and for moreDetailPreferences.
                                if (dataJson != null && dataJson.optInt("styleType") == 1 && !dataJson.optBoolean("isReceived")) {
                                    list.add(dataJson);
                                }
                            }
                        }
                    }
                }
            }
        }

        // 添加moreDetailPreferences中可领券
        if (data.moreDetailPreferences != null && !data.moreDetailPreferences.isEmpty()) {
            for (int i = 0; i < data.moreDetailPreferences.size(); i++) {
                dataJson = data.moreDetailPreferences.get(i);
                if (dataJson != null && dataJson.optInt("styleType") == 1 && !dataJson.optBoolean("isReceived")) {
                    list.add(dataJson);
                }
            }
        }

        // The result keeps source order (best coupons, then each group in order, then
        // moreDetailPreferences) and is never deduplicated, so a JSON object present in two
        // sources appears twice.
        return list;
    }

    /**
     * Holds the two outputs of spliceListData: dataList is the ordered adapter items, and tabList
     * gives tab names and their positions in dataList.
     */
    public static class CouponLayerResult {
        public ArrayList<PdDistLayerItemEntity> dataList;
        /**
         * Left null on both early returns of the KaSong path; on the normal path it is non-null
         * and has at most one entry, added only in storm mode.
         */
        public ArrayList<PositonData> tabList;//tab展示用

        /**
         * position is an index into the same result's dataList, taken right after the item it
         * marks was added.
         */
        public static class PositonData {
            public String name;
            public int position;
            public int startPosition;
            public int endPosition;

            public PositonData(String name, int position) {
                this.name = name;
                this.position = position;
            }
        }
    }

    /**
     * tabSelected adds a view type 1014 item and, together with moreDetailScrolling, can suppress
     * the hand-price header; pdPreferenceUseKaSong switches to a path that lists only
     * subHongBaoList coupons; context supplies fold and tab strings and couponParams.isDark picks
     * arrow icons.
     */
    public static CouponLayerResult spliceListData(PdDiscountLayerEntity data, boolean tabSelected, boolean moreDetailScrolling, boolean pdPreferenceUseKaSong, Context context, PdCouponParams couponParams) {
        CouponLayerResult couponLayerResult = new CouponLayerResult();
        ArrayList<CouponLayerResult.PositonData> tabList = new ArrayList<>();
        ArrayList<PdDistLayerItemEntity> datalist = new ArrayList<>();
        // -1 is only a placeholder; it is read only when tmpHasAdd is true, by which time it holds
        // a real index.
        int tmpPosition = -1;
        boolean tmpHasAdd = false;//是否已经记录了tab定位（isStorm专用）
        // 只展示 subHongBaoList 中的券
        if (pdPreferenceUseKaSong) {
            // The KaSong path reads expression.bestPreferences first; preferenceGroupList is used
            // only when that list is null or empty.
            if (data != null && data.expression != null && data.expression.bestPreferences != null && !data.expression.bestPreferences.isEmpty()) {
                int initSize = data.expression.bestPreferences.size();
                for (int i = 0; i < initSize; i++) {
                    JDJSONObject item = data.expression.bestPreferences.get(i);
                    if (item != null) {
                        JDJSONArray jdjsonArray = item.optJSONArray("subHongBaoList");
                        if (jdjsonArray != null && !jdjsonArray.isEmpty()) {
                            for (int j = 0; j < jdjsonArray.size(); j++) {
                                if (jdjsonArray.optJSONObject(j) != null) {
                                    PdDistLayerItemEntity layerItemEntity = data.getLayerItemEntity(jdjsonArray.optJSONObject(j), data.expression.floorClass);
                                    // sort restarts at 1 for each subHongBaoList, so two entries
                                    // with 2 and 3 sub-coupons get sorts 1, 2 and then 1, 2, 3.
                                    layerItemEntity.sort = j + 1;
                                    datalist.add(layerItemEntity);
                                }
                            }
                            // A tip item of view type 1008 follows each entry's non-empty
                            // sub-list, so coupons and tips interleave: A's coupons, A's tip, B's
                            // coupons, B's tip.
                            if (item.optString("bottomText") != null) {
                                PdDistLayerItemEntity tipsItem = new PdDistLayerItemEntity();
                                tipsItem.viewType = 1008;
                                PdDiscountLayerEntity.BottomTipsEntity bottomTips = new PdDiscountLayerEntity.BottomTipsEntity();
                                bottomTips.tip = item.optString("bottomText");
                                tipsItem.bottomTips = bottomTips;
                                datalist.add(tipsItem);
                            }
                        }
                    }
                }
            } else if (data != null && data.preferenceGroupList != null && !data.preferenceGroupList.isEmpty()) {
                // The fallback walks groups and their entries in order and stops at the first
                // entry with a non-empty subHongBaoList, so at most one entry's coupons and tip
                // are listed here, unlike the first branch, which lists every entry.
                for (int i = 0; i < data.preferenceGroupList.size(); i++) {
                    PdPreferenceGroupEntity item = data.preferenceGroupList.get(i);
                    if (item != null) {
                        if (item.preferenceList != null && !item.preferenceList.isEmpty()) {
                            for (int k = 0; k < item.preferenceList.size(); k++) {
                                JDJSONObject kasongItem = item.preferenceList.get(k);
                                if (kasongItem != null) {
                                    JDJSONArray jdjsonArray = kasongItem.optJSONArray("subHongBaoList");
                                    if (jdjsonArray != null && !jdjsonArray.isEmpty()) {
                                        for (int j = 0; j < jdjsonArray.size(); j++) {
                                            if (jdjsonArray.optJSONObject(j) != null) {
                                                // bizTypeNum stays empty when expression is missing
                                                // or has no floorClass, because this branch, unlike
                                                // the first, does not require expression to be
                                                // present.
                                                String bizTypeNum = "";
                                                if (data.expression != null && !TextUtils.isEmpty(data.expression.floorClass)) {
                                                    bizTypeNum = data.expression.floorClass;
                                                }
                                                PdDistLayerItemEntity layerItemEntity = data.getLayerItemEntity(jdjsonArray.optJSONObject(j), bizTypeNum);
                                                layerItemEntity.sort = j + 1;
                                                datalist.add(layerItemEntity);
                                            }
                                        }
                                        if (kasongItem.optString("bottomText") != null) {
                                            PdDistLayerItemEntity tipsItem = new PdDistLayerItemEntity();
                                            tipsItem.viewType = 1008;
                                            PdDiscountLayerEntity.BottomTipsEntity bottomTips = new PdDiscountLayerEntity.BottomTipsEntity();
                                            bottomTips.tip = kasongItem.optString("bottomText");
                                            tipsItem.bottomTips = bottomTips;
                                            datalist.add(tipsItem);
                                        }
                                        // Early return after the first qualifying entry; tabList
                                        // is never set on this path.
                                        couponLayerResult.dataList = datalist;
                                        return couponLayerResult;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached when neither source gave a qualifying entry or after the first branch;
            // dataList may be empty here.
            couponLayerResult.dataList = datalist;
            return couponLayerResult;
        }

        // When present, the member-shop header is always the first item (index 0), ahead of limit
        // info and the price section.
        if (data.memberRightShopInfo != null) {
            // 同店会员的类型，插入到头部
            PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
            layerItemEntity.viewType = 1011;
            layerItemEntity.mPdDiscountBrandMemberInfo = data.memberRightShopInfo;
            datalist.add(layerItemEntity);
        }

        // Only the limit-info conversion is guarded; if a parse throws, the error is reported, the
        // items already added stay in datalist, and the method carries on with the next sections.
        try {
            // Limit entries are listed only when preferFlag is false; when preferFlag is true, the
            // plain couponLimitText item near the end takes their place.
            if (data.isHasCouponLimitInfo() && !data.preferFlag) {
                for (int i = 0; i < data.couponLimitInfos.size(); i++) {
                    JDJSONObject dataJson = data.couponLimitInfos.get(i);
                    if (dataJson != null) {
                        PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
                        // The view type comes from styleType through getItemType, and the entry is
                        // serialized and parsed back as a DetailPreferenceEntity for the item.
                        layerItemEntity.viewType = data.getItemType(dataJson.optInt("styleType"));
                        layerItemEntity.preferenceEntity = JDJSON.parseObject(dataJson.toJSONString(), PdDiscountLayerEntity.DetailPreferenceEntity.class);
                        datalist.add(layerItemEntity);
                    }
                }
            }
        }catch (Exception e) {
            ExceptionReporter.reportExceptionToBugly(e);
        }

        // The 1014 item sits after limit info and before any hand-price items, so its index moves
        // with the number of limit entries.
        if (tabSelected) {
            PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
            layerItemEntity.viewType = 1014;
            datalist.add(layerItemEntity);
        }

        // Hand-price block: first make sure one expression is marked selected, then render exactly
        // one of the expression, card-benefit or future branches.
        if (data.isHasHandPrice()) {
            // Default selection when none of the three is selected yet: the main expression if
            // present; otherwise, with a card benefit, the future expression or the child VO's
            // expression; otherwise the future expression.
            if (!data.isSelectExpression() && !data.isSelectExpressionFuture() && !data.isSelectCardBenefitExpression()) {
                if (data.expression != null) {
                    data.expression.selected = true;
                } else {
                    if (data.isHasCardBenefitExpression()) {//权益卡
                        if (data.selectTypeNative == PdDiscountLayerEntity.BENEFIT_CARD_TYPE) {
                            if (data.expression != null) {
                                data.expression.selected = true;
                            }
                        } else {
                            if (data.expressionFuture != null) {
                                data.expressionFuture.selected = true;
                            } else {
                                if (data.cardBenefitPreferenceChildVo != null && data.cardBenefitPreferenceChildVo.expression != null) {
                                    data.cardBenefitPreferenceChildVo.expression.selected = true;
                                }
                            }
                        }
                    } else {
                        if (data.expressionFuture != null) {
                            data.expressionFuture.selected = true;
                        }
                    }
                }
            }
            // && binds tighter than ||: with the benefit-card native type it is true when
            // expression exists; with any other type it is true when the child VO has an
            // expression.
            boolean useCardBenefit = data.selectTypeNative == PdDiscountLayerEntity.BENEFIT_CARD_TYPE && data.expression != null || data.selectTypeNative != PdDiscountLayerEntity.BENEFIT_CARD_TYPE && data.cardBenefitPreferenceChildVo != null && data.cardBenefitPreferenceChildVo.expression != null;
            // Storm data never takes the card-benefit route in the rules below.
            if (data.isStorm()) {
                useCardBenefit = false;
            }
            // These rules select the only usable source: future alone, then expression alone, then
            // card benefit alone. They only set flags and never clear another source's selected
            // flag.
            if (data.expression == null && !useCardBenefit && data.expressionFuture != null) {
                data.expressionFuture.selected = true;
            }
            if (data.expression != null && data.expressionFuture == null && !useCardBenefit) {
                data.expression.selected = true;
            }
            //权益卡逻辑
            if (data.expression == null && data.expressionFuture == null && useCardBenefit) {
                if (data.selectTypeNative == PdDiscountLayerEntity.BENEFIT_CARD_TYPE) {
                    if (data.expression != null) {
                        data.expression.selected = true;
                    }
                } else {
                    if (data.cardBenefitPreferenceChildVo != null && data.cardBenefitPreferenceChildVo.expression != null) {
                        data.cardBenefitPreferenceChildVo.expression.selected = true;
                    }
                }
            }
            // From here on the main expression has no fold info, so its branch below lists the
            // full bestPreferences and adds no fold toggle for it; the future expression keeps its
            // fold info.
            if (data.expression != null && data.expression.foldInfo != null) {
                data.expression.foldInfo = null;
            }
            // The three branches are exclusive and are tried in order: main expression, card
            // benefit, then future.
            if (data.isSelectExpression()) { // 手机价
                // The 1001 header is left out only when moreDetailScrolling and tabSelected are
                // both true.
                if (!moreDetailScrolling || !tabSelected) {
                    PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity(); // 手机价
                    layerItemEntity.viewType = 1001;
                    layerItemEntity.preferenceStorm = data.preferenceStorm;
                    layerItemEntity.expression = data.expression;
                    layerItemEntity.bizTypeNum = data.expression.floorClass;
                    datalist.add(layerItemEntity);
                    // In storm mode the tab points at the first item of the price section: the
                    // header if it was added, otherwise the benefit item, subtitle or first
                    // coupon. tmpHasAdd stops later items from overwriting it.
                    if (data.isStorm()) {
                        // 记录 tab 的位置，必须要放到 add(手机价) 的后面
                        tmpPosition = datalist.size() - 1;
                        tmpHasAdd = true;
                    }
                }
                // The 1023 benefit item appears only for the benefit-card native type with a
                // non-empty benefitList, and it carries the exposure flag set below.
                if (data.selectTypeNative == PdDiscountLayerEntity.BENEFIT_CARD_TYPE) {
                    if (data.expression != null && data.expression.benefitList != null && !data.expression.benefitList.isEmpty()) {
                        PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity(); // 福利数据
                        layerItemEntity.viewType = 1023;
                        layerItemEntity.expression = data.expression;
                        layerItemEntity.bizTypeNum = data.expression.floorClass;
                        layerItemEntity.expIndexFlag = "benefit_content_type_expo";
                        datalist.add(layerItemEntity);
                        if (data.isStorm() && !tmpHasAdd) {
                            // 记录 tab 的位置，必须要放到 add(福利数据) 的后面
                            tmpPosition = datalist.size() - 1;
                            tmpHasAdd = true;
                        }
                    }
                }
                // preferenceSize starts at the full list size and shrinks only when a subtitle
                // exists and foldInfo marks the list as folded.
                if (data.expression.bestPreferences != null && !data.expression.bestPreferences.isEmpty()) {
                    int preferenceSize = data.expression.bestPreferences.size();
                    if (!TextUtils.isEmpty(data.expression.subtitle)) {
                        // Storm mode shows no 1013 subtitle item; it adds an expand toggle above
                        // the coupons, but only when the list is folded and longer than showSize.
                        if (data.isStorm()) { // 小标题（支持折叠）
                            if (data.expression.foldInfo!=null && data.expression.foldInfo.isFold && data.expression.bestPreferences.size()> data.expression.foldInfo.showSize) {
                                addFoldView(true, data, data.expression, context, couponParams, datalist);
                            }
                        } else {
                            PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity(); // 折叠的小标题
                            layerItemEntity.viewType = 1013;
                            layerItemEntity.foldInfo = data.expression.foldInfo;
                            layerItemEntity.leftTitle = data.expression.subtitle;
                            layerItemEntity.subtitleFormat = data.expression.subtitleFormat;
                            layerItemEntity.subtitleSuffix = data.expression.subtitleSuffix;
                            layerItemEntity.expression = data.expression;
                            layerItemEntity.bizTypeNum = data.expression.floorClass;
                            datalist.add(layerItemEntity);
                            if (data.isStorm() && !tmpHasAdd) {
                                // 记录 tab 的位置，必须要放到 add(二级标题) 的后面
                                tmpPosition = datalist.size() - 1;
                                tmpHasAdd = true;
                            }
                        }
                        if (data.expression.foldInfo != null) {
                            if (!data.expression.foldInfo.isFold) {//当前未折叠时，则全部展示
                                preferenceSize = data.expression.bestPreferences.size();
                            }else {
                                //折叠时，仅加载前n个
                                preferenceSize = Math.min(preferenceSize, data.expression.foldInfo.showSize);
                            }
                        }
                    }
                    // sort counts only non-null entries while j runs over every index, so entries
                    // [a, null, b] get sorts 1 and 2 with no gap.
                    int sort = 0;
                    for (int j = 0; j < preferenceSize; j++) { // 券
                        JDJSONObject dataJson = data.expression.bestPreferences.get(j);
                        if (dataJson != null) {
                            ++sort;
                            PdDistLayerItemEntity layerItemEntity = data.getLayerItemEntity(dataJson, data.expression.floorClass);
                            layerItemEntity.sort = sort;
                            datalist.add(layerItemEntity);
                            if (data.isStorm() && !tmpHasAdd) {
                                // 记录 tab 的位置，必须要放到 add(券) 的后面
                                tmpPosition = datalist.size() - 1;
                                tmpHasAdd = true;
                            }
                        }
                    }
                    // The collapse toggle goes after the coupons when the list is expanded and
                    // longer than showSize, mirroring the expand toggle above.
                    if (data.isStorm() && data.expression!=null) {//插入收起icon
                        if (data.expression.foldInfo!=null && !data.expression.foldInfo.isFold && data.expression.bestPreferences.size()> data.expression.foldInfo.showSize) {
                            addFoldView(false, data, data.expression, context, couponParams, datalist);
                        }
                    }
                }
            } else if (data.isSelectCardBenefitExpression()) {
                if (!moreDetailScrolling || !tabSelected) {
                    PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity(); // 手机价
                    layerItemEntity.viewType = 1001;
                    layerItemEntity.preferenceStorm = data.preferenceStorm;
                    if (data.selectTypeNative == PdDiscountLayerEntity.BENEFIT_CARD_TYPE) {
                        layerItemEntity.expression = data.expression;
                        layerItemEntity.bizTypeNum = data.expression.floorClass;
                    } else {//选方案二
                        if (data.cardBenefitPreferenceChildVo != null && data.cardBenefitPreferenceChildVo.expression != null) {
                            layerItemEntity.expression = data.cardBenefitPreferenceChildVo.expression;
                            layerItemEntity.bizTypeNum = data.cardBenefitPreferenceChildVo.expression.floorClass;
                        }
                    }
                    datalist.add(layerItemEntity);
                    if (data.isStorm()) {
                        // 记录 tab 的位置，必须要放到 add(手机价) 的后面
                        tmpPosition = datalist.size() - 1;
                        tmpHasAdd = true;
                    }
                }
                // For the benefit-card native type the 1023 benefit item follows the header, but
                // here it records no tab position and sets no exposure flag.
                if (data.selectTypeNative == PdDiscountLayerEntity.BENEFIT_CARD_TYPE) {
                    if (data.expression != null && data.expression.benefitList != null && !data.expression.benefitList.isEmpty()) {
                        PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity(); // 福利数据
                        layerItemEntity.viewType = 1023;
                        layerItemEntity.expression = data.expression;
                        layerItemEntity.bizTypeNum = data.expression.floorClass;
                        datalist.add(layerItemEntity);
                    }
                }
            }  else if (data.isSelectExpressionFuture()) { // 2W以上
                PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity(); // 2W以上
                layerItemEntity.viewType = 1001;
                layerItemEntity.preferenceStorm = data.preferenceStorm;
                layerItemEntity.expression = data.expressionFuture;
                layerItemEntity.subtitleFormat = data.expressionFuture.subtitleFormat;
                layerItemEntity.subtitleSuffix = data.expressionFuture.subtitleSuffix;
                layerItemEntity.bizTypeNum = data.expressionFuture.floorClass;
                datalist.add(layerItemEntity);
                if (data.isStorm()) {
                    // 记录 tab 的位置，必须要放到 add(2w) 的后面
                    tmpPosition = datalist.size() - 1;
                    tmpHasAdd = true;
                }
                // Because this expression's fold info was not cleared, folding applies here: 5
                // coupons, showSize 2 and isFold true give preferenceSize min(5, 2) = 2, plus an
                // expand toggle in storm mode; isFold false lists all 5 and then a collapse
                // toggle.
                if (data.expressionFuture.bestPreferences != null && !data.expressionFuture.bestPreferences.isEmpty()) {
                    int preferenceSize = data.expressionFuture.bestPreferences.size();
                    if (!TextUtils.isEmpty(data.expressionFuture.subtitle)) {
                        if (data.isStorm()) { // 小标题（支持折叠）
                            if (data.expressionFuture.foldInfo != null && data.expressionFuture.foldInfo.isFold && data.expressionFuture.bestPreferences.size()> data.expressionFuture.foldInfo.showSize) {
                                addFoldView(true, data, data.expressionFuture, context, couponParams, datalist);
                            }
                        } else {
                            PdDistLayerItemEntity prefixLayerItemEntity = new PdDistLayerItemEntity(); // 折叠的小标题
                            prefixLayerItemEntity.viewType = 1013;
                            prefixLayerItemEntity.foldInfo = data.expressionFuture.foldInfo;
                            prefixLayerItemEntity.leftTitle = data.expressionFuture.subtitle;
                            prefixLayerItemEntity.expression = data.expressionFuture;
                            prefixLayerItemEntity.subtitleSuffix = data.expressionFuture.subtitleSuffix;
                            prefixLayerItemEntity.bizTypeNum = data.expressionFuture.floorClass;
                            datalist.add(prefixLayerItemEntity);
                            if (data.isStorm() && !tmpHasAdd) {
                                // 记录 tab 的位置，必须要放到 add(二级标题) 的后面
                                tmpPosition = datalist.size() - 1;
                                tmpHasAdd = true;
                            }
                        }
                        if (data.expressionFuture.foldInfo != null) {
                            if (!data.expressionFuture.foldInfo.isFold) {//当前未折叠时，则全部展示
                                preferenceSize = data.expressionFuture.bestPreferences.size();
                            } else {
                                preferenceSize = Math.min(preferenceSize, data.expressionFuture.foldInfo.showSize);//折叠时，仅加载前n个
                            }
                        }

                    }
                    // index numbers only the non-null future coupons, starting at 1, the same way
                    // sort does above.
                    int index = 0;
                    for (int j = 0; j < preferenceSize; j++) { // 券
                        JDJSONObject dataJson = data.expressionFuture.bestPreferences.get(j);
                        if (dataJson != null) {
                            ++index;
                            PdDistLayerItemEntity layerItemEntity2 = data.getLayerItemEntity(dataJson, data.expressionFuture.floorClass);
                            layerItemEntity2.sort = index;
                            datalist.add(layerItemEntity2);
                            if (data.isStorm() && !tmpHasAdd) {
                                // 记录 tab 的位置，必须要放到 add(券) 的后面
                                tmpPosition = datalist.size() - 1;
                                tmpHasAdd = true;
                            }
                        }
                    }
                    if (data.isStorm() && data.expressionFuture != null) {//插入收起icon
                        if (data.expressionFuture.foldInfo != null && !data.expressionFuture.foldInfo.isFold && data.expressionFuture.bestPreferences.size() > data.expressionFuture.foldInfo.showSize) {
                            addFoldView(false, data, data.expressionFuture, context, couponParams, datalist);
                        }
                    }
                }
            }
        }

        // 无手机价时展示 bestPreferences
        if (!data.isHasHandPrice() && data.isHasBestPreferences()) {
            // Runs only without a hand price; the main expression's fold info was not cleared on
            // this path. Example: 7 coupons, showSize 3, isFold true gives preferenceSize 3 and,
            // in storm mode, an expand toggle first; isFold false shows all 7 and then a collapse
            // toggle.
            int preferenceSize = data.expression.bestPreferences.size();
            if (!TextUtils.isEmpty(data.expression.subtitle)) {
                if (data.isStorm()) { // 小标题（支持折叠）
                    if (data.expression.foldInfo != null && data.expression.foldInfo.isFold && data.expression.bestPreferences.size() > data.expression.foldInfo.showSize) {
                        addFoldView(true, data, data.expression, context, couponParams, datalist);
                    }
                } else {
                    PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity(); // 折叠的小标题
                    layerItemEntity.viewType = 1013;
                    layerItemEntity.foldInfo = data.expression.foldInfo;
                    layerItemEntity.leftTitle = data.expression.subtitle;
                    layerItemEntity.subtitleFormat = data.expression.subtitleFormat;
                    layerItemEntity.subtitleSuffix = data.expression.subtitleSuffix;
                    layerItemEntity.expression = data.expression;
                    layerItemEntity.bizTypeNum = data.expression.floorClass;
                    datalist.add(layerItemEntity);
                    if (data.isStorm() && !tmpHasAdd) {
                        // 记录 tab 的位置，必须要放到 add(二级标题) 的后面
                        tmpPosition = datalist.size() - 1;
                        tmpHasAdd = true;
                    }
                }
                if (data.expression.foldInfo != null) {
                    if (!data.expression.foldInfo.isFold) {
                        preferenceSize = data.expression.bestPreferences.size();
                    } else {
                        preferenceSize = Math.min(preferenceSize, data.expression.foldInfo.showSize);
                    }
                }
            }
            int sort = 0;
            // The loop bound counts indices, including null ones, while sort numbers only the
            // non-null coupons that get rows.
            for (int j = 0; j < preferenceSize; j++) { // 券
                JDJSONObject dataJson = data.expression.bestPreferences.get(j);
                if (dataJson != null) {
                    ++sort;
                    PdDistLayerItemEntity layerItemEntity = data.getLayerItemEntity(dataJson, data.expression.floorClass);
                    layerItemEntity.sort = sort;
                    datalist.add(layerItemEntity);
                    if (data.isStorm() && !tmpHasAdd) {
                        // 记录 tab 的位置，必须要放到 add(券) 的后面
                        tmpPosition = datalist.size() - 1;
                        tmpHasAdd = true;
                    }
                }
            }
            if (data.isStorm() && data.expression != null) {//插入收起icon
                if (data.expression.foldInfo != null && !data.expression.foldInfo.isFold && data.expression.bestPreferences.size() > data.expression.foldInfo.showSize) {
                    addFoldView(false, data, data.expression, context, couponParams, datalist);
                }
            }
        }

        // 单品券
        if (k.e("JDProductdetail", "isHasSinglePromotion", "enable", "true", "true") && !data.isHasHandPrice() && !data.isHasBestPreferences()) {
            // Reached only when k.e returns true and there is neither a hand price nor best
            // preferences; the 1001 item reuses data.expression and sets no bizTypeNum.
            if (data.isHasSinglePromotion()) {
                // 单品券
                PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
                layerItemEntity.viewType = 1001;
                layerItemEntity.preferenceStorm = data.preferenceStorm;
                layerItemEntity.expression = data.expression;
                datalist.add(layerItemEntity);
                if (data.isStorm() && !tmpHasAdd) {
                    // 记录 tab 的位置，必须要放到 add(单品券) 的后面
                    tmpPosition = datalist.size() - 1;
                    tmpHasAdd = true;
                }
            }
        }

        //isStorm默认选中tab
        if (data.isStorm()&&tmpHasAdd) {
            // At most one tab is added, only in storm mode, and only when some section recorded a
            // position; its position indexes dataList.
            tabList.add(new CouponLayerResult.PositonData( context.getString(R.string.JDPD_YIXIANGSHOUYOUHUI), tmpPosition));
        }

        // Tail order is fixed: the 1008 tips item, then the 1019 limit-text item, then the closing
        // 1009 item for non-storm data.
        if (data.bottomTips != null) {
            PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
            layerItemEntity.viewType = 1008;
            layerItemEntity.bottomTips = data.bottomTips;
            datalist.add(layerItemEntity);
        }
        //限购文本
        if (data.preferFlag && !TextUtils.isEmpty(data.couponLimitText)) {
            // Text form of the limit info, used exactly when the limit entries above were skipped
            // because preferFlag was true.
            PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
            layerItemEntity.viewType = 1019;
            layerItemEntity.couponLimitText = data.couponLimitText;
            datalist.add(layerItemEntity);
        }
        // Storm lists end without the 1009 item.
        if (!data.isStorm()) {
            PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
            layerItemEntity.viewType = 1009;
            datalist.add(layerItemEntity);
        }
        // On this path both lists are set; tabList may be empty but is never null.
        couponLayerResult.dataList = datalist;
        couponLayerResult.tabList = tabList;
        return couponLayerResult;
    }

    /**
     * Callers pass an expression with non-null bestPreferences; the overflow test is checked again
     * here, so the toggle is added only when there are more coupons than showSize.
     */
    private static void addFoldView(boolean fold2more, PdDiscountLayerEntity data, WareBusinessExpression expression, Context context, PdCouponParams couponParams, ArrayList<PdDistLayerItemEntity> datalist) {
        if (data != null && expression.foldInfo != null && expression.bestPreferences.size() > expression.foldInfo.showSize) {
            PdDistLayerItemEntity foldedLayerItemEntity = new PdDistLayerItemEntity(); // 折叠操作项
            foldedLayerItemEntity.viewType = 1025;
            foldedLayerItemEntity.expression = expression;
            // fold2more true builds the expand label and down arrow; false builds the collapse
            // label and up arrow. Both write into the expression's shared foldInfo, so the last
            // call sets the label every item using that foldInfo shows.
            if (fold2more) {
                if (!TextUtils.isEmpty(expression.foldInfo.showMoreBtnText)) {
                    expression.foldInfo.showMoreBtnTextLocal = expression.foldInfo.showMoreBtnText;
                } else {
                    // Example: 8 coupons and showSize 3 give surplusNumber 5, so the label is the
                    // JDPD_CHAKANQUANBU string followed by "(5) ".
                    int surplusNumber = expression.bestPreferences.size() - expression.foldInfo.showSize;//展开的话为剩余的
                    String num = "(" + surplusNumber + ")";
                    expression.foldInfo.showMoreBtnTextLocal = context.getString(R.string.JDPD_CHAKANQUANBU) + num +" ";
                }
                expression.foldInfo.showMoreBtnIcon = couponParams.isDark ? PD_COUPON_LAYER_DOWN_ARROW_DARK : PD_COUPON_LAYER_DOWN_ARROW;//向下
            } else {
                expression.foldInfo.showMoreBtnTextLocal = context.getString(R.string.JDPD_SHOUQI);
                expression.foldInfo.showMoreBtnIcon = couponParams.isDark ? PD_COUPON_LAYER_UP_ARROW_DARK : PD_COUPON_LAYER_UP_ARROW;//向上
            }
            // The toggle item holds the same foldInfo object, not a copy, so later changes to the
            // expression's foldInfo show through it.
            foldedLayerItemEntity.moreDetailFoldInfo = expression.foldInfo;
            foldedLayerItemEntity.preferenceStorm = data.preferenceStorm;
            datalist.add(foldedLayerItemEntity);
        }
    }

    /**
     * Adds brief promotion rows with first and last flags set by list index. A single entry gets
     * both flags, and a null first or last entry is skipped, so no row gets that flag.
     */
    private static void addMoreBriefPromotionPreference(ArrayList<PdDistLayerItemEntity> listData, PdDiscountLayerEntity data) {
        if (data.isHasMoreBriefPromotionPreference()) {
            for (int i = 0; i < data.moreBriefPromotionPreferences.size(); i++) {
                JDJSONObject dataJson = data.moreBriefPromotionPreferences.get(i);
                if (dataJson != null) {
                    PdDistLayerItemEntity layerItemEntity = new PdDistLayerItemEntity();
                    if (i == 0) {
                        layerItemEntity.isFirstbriefPromotion = true;
                    }
                    if (i == data.moreBriefPromotionPreferences.size() - 1) {
                        layerItemEntity.isLastbriefPromotion = true;
                    }
                    // As for limit info, the view type comes from styleType and the entry is
                    // parsed back as a DetailPreferenceEntity, but no exception guard surrounds
                    // this parse.
                    layerItemEntity.viewType = data.getItemType(dataJson.optInt("styleType"));
                    layerItemEntity.preferenceEntity = JDJSON.parseObject(dataJson.toJSONString(), PdDiscountLayerEntity.DetailPreferenceEntity.class);

                    listData.add(layerItemEntity);
                }
            }
        }
    }

    /**
     * 获取可领的优惠券
     */
    public static List<JDJSONObject> getAllCouponByReceiveData(PdDiscountLayerEntity data) {
        // Checks every receiveData entry against every coupon from getAllCanReceiveCoupon and
        // returns the receiveData objects in receiveData order. An entry matching two coupons, say
        // one by batchId and one by jrBatchId, is added twice.
        List<JDJSONObject> list = new ArrayList<>();
        if (data.bestCouponInfo != null && data.bestCouponInfo.receiveData != null && data.bestCouponInfo.receiveData.size() > 0) {
            List<JDJSONObject> canReceiveList = getAllCanReceiveCoupon(data);
            if (canReceiveList != null && !canReceiveList.isEmpty()) {
                for (int i = 0; i < data.bestCouponInfo.receiveData.size(); i++) {
                    JDJSONObject receive = data.bestCouponInfo.receiveData.get(i);
                    if (receive != null) {
                        for (int j = 0; j < canReceiveList.size(); j++) {
                            JDJSONObject receiveCan = canReceiveList.get(j);
                            // A match is gwcBatchId equal to either the coupon's batchId or its
                            // jrBatchId; TextUtils.equals compares the two strings and treats two
                            // nulls as equal.
                            if (TextUtils.equals(receive.optString("gwcBatchId"), receiveCan.optString("batchId")) || TextUtils.equals(receive.optString("gwcBatchId"), receiveCan.optString("jrBatchId"))) {
                                list.add(receive);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Maps each best preference of the selected expression, and of the future expression if that
     * is selected too, to an item and counts view type 1002 against every other type. Types 1002,
     * 1003, 1003 give 1 for selectCoupon true and 2 for false.
     */
    public static int getBestCouponProNum(boolean selectCoupon, PdDiscountLayerEntity data) {
        int count1002 = 0;
        int count1003 = 0;
        if (data.isSelectExpression() && data.expression.bestPreferences != null) {
            for (int i = 0; i < data.expression.bestPreferences.size(); i++) {
                if (data.expression.bestPreferences.get(i) != null) {
                    PdDistLayerItemEntity layerItemEntity = data.getLayerItemEntity(data.expression.bestPreferences.get(i), data.expression.floorClass);
                    if (layerItemEntity != null) {
                        if (layerItemEntity.viewType == 1002) {
                            count1002++;
                        } else {
                            count1003++;
                        }
                    }
                }
            }
        }

        // This check is independent of the one above, so if both expressions report selected their
        // counts add together.
        if (data.isSelectExpressionFuture() && data.expressionFuture.bestPreferences != null) {
            for (int i = 0; i < data.expressionFuture.bestPreferences.size(); i++) {
                if (data.expressionFuture.bestPreferences.get(i) != null) {
                    PdDistLayerItemEntity layerItemEntity = data.getLayerItemEntity(data.expressionFuture.bestPreferences.get(i), data.expressionFuture.floorClass);
                    if (layerItemEntity != null) {
                        if (layerItemEntity.viewType == 1002) {
                            count1002++;
                        } else {
                            count1003++;
                        }
                    }
                }
            }
        }

        // selectCoupon picks which counter is returned; the other is computed and dropped.
        return selectCoupon ? count1002 : count1003;
    }

    /**
     * 用 receiveData 去单品券方案中找对应
     */
    public static List<JDJSONObject> getBestCouponByReceiveData(PdDiscountLayerEntity data) {
        // Same matching as getAllCouponByReceiveData, but candidates come only from the main
        // expression's bestPreferences, so group and moreDetail coupons never match here.
        List<JDJSONObject> list = new ArrayList<>();
        if (data.bestCouponInfo != null && data.bestCouponInfo.receiveData != null && data.bestCouponInfo.receiveData.size() > 0) {
            List<JDJSONObject> canReceiveList = getBestCanReceiveCoupon(data);
            if (canReceiveList != null && !canReceiveList.isEmpty()) {
                for (int i = 0; i < data.bestCouponInfo.receiveData.size(); i++) {
                    JDJSONObject receive = data.bestCouponInfo.receiveData.get(i);
                    if (receive != null) {
                        for (int j = 0; j < canReceiveList.size(); j++) {
                            JDJSONObject receiveCan = canReceiveList.get(j);
                            if (TextUtils.equals(receive.optString("gwcBatchId"), receiveCan.optString("batchId")) || TextUtils.equals(receive.optString("gwcBatchId"), receiveCan.optString("jrBatchId"))) {
                                list.add(receive);
                            }
                        }

                    }
                }
            }
        }
        return list;
    }
    
    /**
     * 获取优惠券的列表
     */
    public static List<JDJSONObject> getBestAllCoupon(PdDiscountLayerEntity data) {
        // Keeps every styleType 1 entry from the main expression whether or not it has been
        // received, unlike getBestCanReceiveCoupon.
        List<JDJSONObject> list = new ArrayList<>();
        if (data.expression != null && data.expression.bestPreferences != null && !data.expression.bestPreferences.isEmpty()) {
            for (int i = 0; i < data.expression.bestPreferences.size(); i++) {
                JDJSONObject dataJson = data.expression.bestPreferences.get(i);
                if (dataJson != null) {
                    if (dataJson.optInt("styleType") == 1) {
                        list.add(dataJson);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取可领的优惠券 - 单品券
     */
    public static List<JDJSONObject> getBestCanReceiveCoupon(PdDiscountLayerEntity data) {
        // Returns a new mutable list every call; getAllCanReceiveCoupon appends its group and
        // moreDetail coupons to this same list.
        List<JDJSONObject> list = new ArrayList<>();
        if (data.expression != null && data.expression.bestPreferences != null && !data.expression.bestPreferences.isEmpty()) {
            for (int i = 0; i < data.expression.bestPreferences.size(); i++) {
                JDJSONObject dataJson = data.expression.bestPreferences.get(i);
                if (dataJson != null) {
                    // Received coupons are dropped, so the list holds only coupons that can still
                    // be claimed.
                    if (dataJson.optInt("styleType") == 1 && !dataJson.optBoolean("isReceived")) {
                        list.add(dataJson);
                    }
                }
            }
        }
        return list;
    }
}
