package com.weltetia.app.mall.bundle.seltanix.model

/**
 * 分期计划条目: what the plan list shows and selects.
 */
interface PayPlanEntity {

    /** 10000 plain item, 20000 content item, 30000 plus item. */
    val selectorType: Int

    val isCheckable: Boolean

    val isChecked: Boolean

    val bottomText: String

    fun getPlanNum(): String

    fun getTopText(): String

    fun getFlagText(): String

    fun setChecked(isChecked: Boolean)

    fun getPlanTransInfoData(): String

    fun getPlanOptimalPlanFeeFlag(): String

    fun getMxSplitPlanString(): String

    fun checkNullObjAndInit()
}
