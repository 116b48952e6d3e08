/*
 * Renders one payment-plan choice into a row. bind picks a PlanItemBaseView subclass from the
 * entity's selector type, sets its enabled and checked state, fills its top, bottom and flag texts
 * and its top padding, then swaps it into the row's root layout. Both a click and a checked item
 * found during bind report to the shared PayPlanSelectListener. The boolean is true for a click
 * and false for the bind-time report. When a screen reader is active, a checked item also queues
 * focus announcements.
 */
package com.weltetia.app.mall.bundle.seltanix.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanEntity
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanSelectListener
import com.weltetia.app.mall.bundle.seltanix.view.PlanItemAltView
import com.weltetia.app.mall.bundle.seltanix.view.PlanItemBaseView
import com.weltetia.app.mall.bundle.seltanix.view.PlanItemContentView
import com.weltetia.app.mall.bundle.seltanix.view.PlanItemPlusView
import app.cashier.AccessibilityUtil
import app.cashier.AppHelper
import app.cashier.FontUtil

class PayPlanViewHolder(
    infoItemView: View,
    private val planCallBack: PayPlanSelectListener
) : RecyclerView.ViewHolder(infoItemView) {

    private val rootLayout: LinearLayout? =
        infoItemView.findViewById<LinearLayout>(R.id.lib_cashier_a_pay_plan_root_view)

    fun bind(context: Context, entity: PayPlanEntity, viewNeedPadding: Boolean) {
        // A new item view is built on every bind. For example, selectorType 20000 gives
        // PlanItemContentView, 30000 gives PlanItemPlusView, and any other value, 0 included,
        // falls back to PlanItemAltView.
        val planItemView: PlanItemBaseView =
            when (entity.selectorType) {
                20000 -> PlanItemContentView(context)
                30000 -> PlanItemPlusView(context)
                else -> PlanItemAltView(context)
            }
        // A non-checkable item is only disabled. Its checked state is not set and no selection is
        // reported for it.
        if (!entity.isCheckable) {
            planItemView.setEnabled(false)
        } else {
            planItemView.setEnabled(true)
            planItemView.setChecked(entity.isChecked)
            // Reporting with false on every rebind keeps the listener in step with the entity's
            // preselected plan, without treating the report as a user click.
            if (entity.isChecked) {
                planCallBack.selectPlan(entity, false)
                postAccessibilityFocus(planItemView)
            }
        }
        val topText = entity.getTopText()
        val topView = planItemView.topTextView
        val bottomView = planItemView.bottomTextView
        if (topView != null && bottomView != null) {
            if (!TextUtils.isEmpty(topText)) {
                topView.visibility = View.VISIBLE
                FontUtil.applyDefaultTypeface(topView)
                topView.text = topText
                topView.contentDescription = topText
            } else {
                topView.visibility = View.GONE
                topView.text = ""
                topView.contentDescription = ""
            }
        }
        val bottomText = entity.bottomText
        if (topView != null && bottomView != null) {
            if (!TextUtils.isEmpty(bottomText)) {
                bottomView.visibility = View.VISIBLE
                FontUtil.applyDefaultTypeface(bottomView)
                bottomView.text = bottomText
                bottomView.contentDescription = bottomText
            } else {
                bottomView.visibility = View.GONE
                bottomView.text = ""
                bottomView.contentDescription = ""
            }
        }
        // The flag's visibility is toggled on the separate flagView container, while text and
        // description go to flagTextView.
        val flagText = entity.getFlagText()
        val flagTextView = planItemView.flagTextView
        if (flagTextView != null) {
            if (!TextUtils.isEmpty(flagText)) {
                planItemView.flagView.visibility = View.VISIBLE
                flagTextView.text = flagText
                flagTextView.contentDescription = flagText
            } else {
                planItemView.flagView.visibility = View.GONE
                flagTextView.text = ""
                flagTextView.contentDescription = ""
            }
        }

        // Only the top edge is padded, by 7dp converted to pixels for the device density.
        // Otherwise all four sides are zeroed.
        if (viewNeedPadding) {
            val verticalPadding = AppHelper.dpToPx(context, 7f)
            val paddingTarget = planItemView.paddingTarget
            paddingTarget?.setPadding(0, verticalPadding, 0, 0)
        } else {
            val paddingTarget = planItemView.paddingTarget
            paddingTarget?.setPadding(0, 0, 0, 0)
        }
        planItemView.setupItemContentDescription(entity.isCheckable)
        planItemView.setOnClickListener { view -> handleItemClick(this, entity, view) }
        // Clearing the root first means it only ever holds the item built by this bind.
        rootLayout?.let {
            it.removeAllViews()
            it.addView(planItemView)
        }
    }

    /**
     * Any exception from the screen-reader check or from posting is caught and printed, so binding
     * continues regardless.
     */
    private fun postAccessibilityFocus(planItemView: PlanItemBaseView?) {
        try {
            if (planItemView != null && AccessibilityUtil.isScreenReaderActive(planItemView.context)) {
                // Posting defers the announcements to a later message-loop turn, after bind has
                // added the item to rootLayout.
                planItemView.post { handlePlanItemView(planItemView) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        // Re-announces the item so screen readers pick up its new state
        @JvmStatic
        fun handlePlanItemView(planItemView: PlanItemBaseView) {
            planItemView.clearFocus()
            planItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
            planItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            planItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            planItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        }

        /**
         * Takes the holder explicitly so the click lambda can reach the private listener. It
         * reports a user selection, rebuilds the item's description and announces it as selected.
         */
        private fun handleItemClick(
            holder: PayPlanViewHolder,
            entity: PayPlanEntity,
            view: View
        ) {
            holder.planCallBack.selectPlan(entity, true)
            (view as? PlanItemBaseView)?.setupItemContentDescription(entity.isCheckable)
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
    }
}
