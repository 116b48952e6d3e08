package com.weltetia.app.mall.bundle.seltanix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cashier.ThrottleGuard
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.model.OnPlanItemClickListener
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanEntity
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanSelectListener

/**
 * Binds pay-plan entities to rows and tracks which plan is selected. Each view holder gets this
 * adapter as its PayPlanSelectListener, so a selection in a row reaches selectPlan. selectPlan
 * then passes the new plan and the previous plan to the OnPlanItemClickListener set through
 * setPlanClickListener.
 */
class PayPlanAdapter(
    activity: Context,
    dataList: List<PayPlanEntity>,
) : RecyclerView.Adapter<PayPlanViewHolder>(), PayPlanSelectListener {

    companion object {
        private val TAG: String = PayPlanAdapter::class.java.simpleName
    }

    private var context: Context = activity
    private var planList: List<PayPlanEntity> = dataList

    /**
     * 标识是否需要Padding
     */
    private var viewNeedPadding: Boolean = true
    private var selectedPlan: PayPlanEntity? = null
    private var planClickListener: OnPlanItemClickListener? = null

    /**
     * When needCalculateRate is false, the plan is only recorded and no listener fires.
     */
    override fun selectPlan(currentPlanEntity: PayPlanEntity?, needCalculateRate: Boolean) {
        if (needCalculateRate) {
            // When the throttle check reports true and the plan number matches the current one,
            // the call returns early and selectedPlan stays as it was.
            if (ThrottleGuard.checkRapidCall(TAG)) {
                if (selectedPlan?.getPlanNum() == currentPlanEntity?.getPlanNum()) {
                    return
                }
            }
            // On the first selection there is no previous plan, so the new plan is passed in both
            // positions.
            planClickListener?.onClick(currentPlanEntity, selectedPlan ?: currentPlanEntity)
        }
        selectedPlan = currentPlanEntity
    }

    fun setPlanClickListener(listener: OnPlanItemClickListener?) {
        planClickListener = listener
    }

    override fun onBindViewHolder(holder: PayPlanViewHolder, position: Int) {
        // A position outside the list leaves the holder unbound instead of throwing.
        val currentPlanEntity = planList.takeIf { position >= 0 && position < it.size }
            ?.get(position) ?: return
        holder.bind(context, currentPlanEntity, viewNeedPadding)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayPlanViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lib_cashier_pre_pay_item_a_pay_plan_view, parent, false)
        return PayPlanViewHolder(view, this)
    }

    override fun getItemCount(): Int = planList.size

    /**
     * Swaps the list without notifying, so rows refresh only after the caller notifies the
     * adapter.
     */
    fun setDataList(dataList: List<PayPlanEntity>) {
        this.planList = dataList
    }

    fun setViewNeedPadding(viewNeedPadding: Boolean) {
        this.viewNeedPadding = viewNeedPadding
    }

}
