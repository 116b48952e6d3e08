/*
 * Retail regular-buy activity data for the purchase button: rule and activity ids, button texts
 * and colors, a jump url, and a nested ExtData with order counts and frequency texts. Every field
 * except ExtData.allOrderNum is a string. toString lists the fields and then appends the ExtData's
 * own toString.
 */
package com.jd.lib.productdetail.core.entitys.warebusiness;

public class WareBusinessRetailRegularBuyEntity {
    public String activityId;//设置规则id
    public String btnBenefit;//展示在按钮上的优惠文案
    public String btnText;//按钮上已选的跨城起送规则文案
    public String planUuid;//活动id
    public String jumpUrl;//跳转Url
    public String isPrescriptCat;//处方小二人群透出
    public String addCarBtnColor;//加车按钮颜色
    public String addCarTextColor;//加车文案颜色
    /**
     * May be null; string concatenation in toString then prints "null" in its place.
     */
    public ExtData extData;//附加信息：本周及今日已下单次数

    @Override
    public String toString() {
        return "WareBusinessRetailRegularBuyEntity{" +
                "activityId='" + activityId + '\'' +
                ", btnBenefit='" + btnBenefit + '\'' +
                ", btnText='" + btnText + '\'' +
                ", planUuid='" + planUuid + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", isPrescriptCat='" + isPrescriptCat + '\'' +
                ", addCarBtnColor='" + addCarBtnColor + '\'' +
                ", addCarTextColor='" + addCarTextColor +
                extData +
                '}';
    }

    /**
     * Weekly and daily order figures; the counts other than allOrderNum are kept as strings.
     */
    public static class ExtData {
        public String timeOrderNum;//用户本周下单次数
        public String perTimeNum;//周单笔最大商品数
        public String toFrequency;//周单笔最多几次
        public String frequencyCount;//乡镇下单频率周期文案
        public String to_deliveryDays;//最后一次配送时间距离下次配送时间的天数文案
        /**
         * An int, so it reads 0 when never set instead of null like the string fields.
         */
        public int allOrderNum;//用户今日已下单次数

        @Override
        public String toString() {
            return "ExtData{" +
                    "timeOrderNum='" + timeOrderNum + '\'' +
                    ", perTimeNum='" + perTimeNum + '\'' +
                    ", toFrequency='" + toFrequency + '\'' +
                    ", frequencyCount='" + frequencyCount + '\'' +
                    ", allOrderNum=" + allOrderNum +
                    '}';
        }
    }
}
