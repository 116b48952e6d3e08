/*
 * Holds one fee plan as strings and flags and exposes them through the PayPlanEntity interface for
 * a plan selector. Selection state lives only in `selected`: setChecked writes it and isChecked
 * reads it, while isCheckable mirrors canUse. The interface's top, bottom and flag texts come from
 * planFeeInfo, planFeeDoc and concatCouponInfo.
 */
package com.weltetia.app.mall.bundle.seltanix.entity

import android.text.TextUtils
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanEntity

/**
 * 费用计划
 */
class PlanFeeEntitySeltaNix: PayPlanEntity {

    /**
     * 该计划是否可用
     */
    var canUse = false
    /**费用计划id**/
    var plan: String = ""

    var realPlan: String = ""

    private var checked: Boolean = false
    /**还款方式**/
    var repaymentType: String = ""

    var planFeeInfo: String = ""

    var planFeeDoc: String = ""

    var total: String = ""

    var realPayAmount: String = ""
    //联合支付优惠券文案
    var concatCouponInfo: String = ""
    /**
     * 标识该计划是否被选择
     */
    var selected = false

    /**
     * 开销计划的附加字段
     */
     var planTransInfo = ""

    /**
     * 是否是最优开销计划
     */
    var optimalPlanFeeFlag: String = ""

    var mxSplitPlan: String = ""

    var displayStyle = ""

    var hiddenFrozenPriceFlag = false

    /**
     * TextUtils.equals compares without throwing on null; displayStyle "1" gives 20000, and any
     * other value, including the empty default, gives 10000.
     */
    override val selectorType: Int
        get() = if (TextUtils.equals(displayStyle, "1")) 20000 else 10000

    /**
     * Whether the item may be toggled depends only on canUse, not on whether it is currently
     * selected.
     */
    override val isCheckable: Boolean
        get() = canUse

    override val isChecked: Boolean
        get() = selected

    /**
     * Returns plan, not realPlan, as the plan number.
     */
    override fun getPlanNum(): String {
        return plan
    }

    override val bottomText: String
        get() = planFeeDoc

    override fun getTopText(): String {
        return planFeeInfo
    }

    override fun getFlagText(): String {
        return concatCouponInfo
    }

    /**
     * Writes the same field isChecked reads, so a later isChecked returns this value.
     */
    override fun setChecked(isChecked: Boolean) {
        selected = isChecked
    }

    override fun getPlanTransInfoData(): String {
        return planTransInfo
    }

    override fun getPlanOptimalPlanFeeFlag(): String {
        return optimalPlanFeeFlag
    }

    override fun getMxSplitPlanString(): String {
        return mxSplitPlan
    }

    override fun checkNullObjAndInit() {    }

    /**
     * Builds a single-line text of the main display, amount, style and selection fields.
     */
    override fun toString(): String {
        return "PlanFeeEntity(" +
                "plan='$plan', " +
                "planFeeInfo='$planFeeInfo', " +
                "planFeeDoc='$planFeeDoc', " +
                "total='$total', " +
                "realPayAmount='$realPayAmount', " +
                "canUse=$canUse, " +
                "concatCouponInfo='$concatCouponInfo', " +
                "selected=$selected, " +
                "planTransInfo='$planTransInfo', " +
                "optimalPlanFeeFlag='$optimalPlanFeeFlag', " +
                "displayStyle='$displayStyle', " +
                "hiddenFrozenPriceFlag=$hiddenFrozenPriceFlag" +
                ")"
    }
}
