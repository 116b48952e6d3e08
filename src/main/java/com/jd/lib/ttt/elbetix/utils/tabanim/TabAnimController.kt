/*
 * Runs a one-time animation sequence for the selected tab at the first visible position of the tab
 * RecyclerView. The sequence rotates the logo, then may drop an image, then may play a Lottie
 * animation. An integer state tracks progress, and the click, scroll and recycle callbacks each
 * check or advance it, which keeps those animations from running at the same time. preConfig
 * decides whether any animation is allowed and what kinds. setTabAnimConfig must receive that
 * result before tabSelected does anything.
 */
package com.jd.lib.ttt.elbetix.utils.tabanim

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.layout.LargeScreenChecker
import app.layout.TabShowLimiter
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.model.TopConfigEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.weltetia.common.utils.DeepDarkChangeManager
import com.weltetia.sdk.utils.DPIUtil

class TabAnimController(context: Context) {

    /**
     * Latches on the first qualifying scroll, so scrolling interrupts the sequence at most once
     * per controller.
     */
    private var scrollInterrupt = false

    /**
     * 0 means idle, 1 rotating, 2 dropping, 3 Lottie started or interrupted, and 4 deselected;
     * values 1 to 3 stop a replay and 4 stops any further animation.
     */
    @Volatile
    private var state = 0
    private var mImageRotateAnim: RotateTabAnim = RotateTabAnim(context)
    private var imageViewDropAnim: DropTabAnim = DropTabAnim(context)
    private var superBrandLottie: LottieTabAnim = LottieTabAnim(context)
    private var mTabAnimConfig: TabAnimConfig? = null

    /**
     * The holder from the last tabSelected call; onViewRecycled ignores every other holder.
     */
    private var currentVh: RecyclerView.ViewHolder? = null

    /**
     *  设置和取消动画时,需要检查该vh的有效性;
     *  并保证点击事件的动画和滑动事件的动画互斥
     */
    fun tabSelected(vh: RecyclerView.ViewHolder, tabEntity: ElbeTixItem,selectedView: SimpleDraweeView, unSelectedView: SimpleDraweeView) {
        currentVh = vh
        // Without a config nothing animates and state stays unchanged.
        val tabAnimConfig = mTabAnimConfig ?: return

        val tabSelected = tabEntity.selected
        val fold = tabEntity.fold

        // A folded tab skips every animation: an unselected tab shows the static icon, and a
        // selected one shows the rotated image directly.
        if (fold) {
            if (!tabSelected) {
                state = 4
                mImageRotateAnim.directRemove()
                unSelectedView.visibility = View.VISIBLE
                selectedView.visibility = View.INVISIBLE
            } else {
                reAdd(selectedView, unSelectedView)
            }
            return
        }

        // Deselecting rotates back and cancels any pending drop or Lottie; state 4 then makes
        // canAnim refuse.
        if (!tabSelected) {
            state = 4
            mImageRotateAnim.rotateUnSelected(unSelectedView)
            interruptAnim()
            return
        }

        // The sequence already started or was interrupted, so a rebind only re-adds the end image
        // instead of replaying it.
        if (state > 0) {
            reAdd(selectedView,unSelectedView)
            return
        }

        state = 1

        // Fallbacks in case the view's context is not an Activity.
        var screenWidth = 1080
        var currentTabMiddleLocationY = 0f
        var dropTargetX = DPIUtil.dip2px(750f)
        var dropTargetY = DPIUtil.dip2px(710f)
        (selectedView.context as? Activity)?.let {
            screenWidth = DPIUtil.getAppWidth(it)
            dropTargetX = DPIUtil.getWidthByDesignValue750(it, 750)
            dropTargetY = DPIUtil.getWidthByDesignValue750(it, 710)
        }
        
        // When getUIMode returns 1, the dark logo is used.
        val url = if (1 == DeepDarkChangeManager.getInstance().getUIMode()) {
            tabEntity.motionLogoUrlDark
        } else {
            tabEntity.motionLogoUrl
        }

        // The callback runs once the rotation finishes; it counts this show against the per-tab
        // limit before trying the drop.
        mImageRotateAnim.rotateSelected(selectedView,unSelectedView, url!!) {
            tabAnimConfig.preferenceManager.addMotionTabCurrentShowNum(tabEntity.tabId)
            if (tabAnimConfig.canDropAnim) {
                state = 2
                val dropSize = DPIUtil.dip2px(150f)
                // The drop is centred horizontally: with screenWidth 1080 and dropSize 450, it
                // starts at (1080 - 450) / 2 = 315.
                val dropStartX = (screenWidth - dropSize) / 2f
                currentTabMiddleLocationY = ensureAnchorTabY(selectedView)
                // The drop is skipped when the rvTab ancestor is not found, because its y is then
                // 0.
                if (currentTabMiddleLocationY > 0) {
                    imageViewDropAnim.startShow(selectedView, dropStartX, currentTabMiddleLocationY + dropTargetY, dropSize, dropSize) {
                        if (!tabAnimConfig.canLottie) return@startShow
                        state = 3
                        superBrandLottie.start()
                    }
                }
            }
        }

        // Preloading runs alongside the rotation, so the drop image and the Lottie are ready when
        // the rotation callback fires. canLottie is read inside the callback, so an interrupt that
        // happens in the meantime still stops it.
        if(tabAnimConfig.canDropAnim){
            val motionDropUrl = tabEntity.motionDropUrl
            imageViewDropAnim.preLoad(selectedView, motionDropUrl){

                if(!tabAnimConfig.canLottie) return@preLoad

                currentTabMiddleLocationY = ensureAnchorTabY(selectedView)
                if(currentTabMiddleLocationY > 0){
                    val dropView = imageViewDropAnim.dropView
                    val dropLottieUrl = tabEntity.dropLottieUrl
                    superBrandLottie.preLoad(dropView, dropLottieUrl, currentTabMiddleLocationY, dropTargetX)
                }
            }
        }
    }

    /**
     * Returns the window y of the bottom edge of the rvTab ancestor (top plus measured height), or
     * 0 when no such ancestor exists.
     */
    private fun ensureAnchorTabY(selectedView: SimpleDraweeView): Float {
        var currentTabMiddleLocationY = 0f
        selectedView.findAppointParent(R.id.rvTab)?.let { X ->
            val intarr = IntArray(2)

            X.getLocationInWindow(intarr)
            currentTabMiddleLocationY = X.measuredHeight + intarr[1].toFloat()
        }
        return currentTabMiddleLocationY
    }

    /**
     * Clears the flags on the shared config so that callbacks still pending skip their next step,
     * then stops the running drop and Lottie.
     */
    private fun interruptAnim(){
        mTabAnimConfig?.canDropAnim = false
        mTabAnimConfig?.canLottie = false

        imageViewDropAnim.tryInterrupt()
        superBrandLottie.tryInterrupt()
    }

    private fun reAdd(selectedView: SimpleDraweeView, unSelectedView: SimpleDraweeView) {
        selectedView.visibility = View.INVISIBLE
        unSelectedView.visibility = View.INVISIBLE
        mImageRotateAnim.directAdd(selectedView)
    }

    /**
     * Allows animation only for a position above 0 that equals the first position. An unselected
     * tab passes only after the sequence has begun, and state 4 never passes.
     */
    fun canAnim(firstPosition: Int, adapterPosition: Int, selected: Boolean): Boolean {

        if(mTabAnimConfig == null) return false
        if(adapterPosition != firstPosition){
            return false
        }

        if(adapterPosition <= 0){
            return false
        }

        if(!selected && state == 0){
            return false
        }
        return state != 4
    }

    fun onScrollChange(t: Int) {
        // A scroll offset above 10 ends any unfinished sequence; state 3 then makes later rebinds
        // re-add the image instead of restarting.
        if(!scrollInterrupt && t > 10 && state < 4){
            scrollInterrupt = true
            interruptAnim()
            state = 3
        }
    }

    /**
     * Only a recycle of the current holder, at the first position, with the sequence not
     * deselected, cancels the animation and removes the rotated image.
     */
    fun onViewRecycled(vh: RecyclerView.ViewHolder, firstPosition: Int, adapterPosition: Int) {
        if(currentVh != vh){
            return
        }

        if(mTabAnimConfig == null) return
        if(adapterPosition != firstPosition){
            return
        }

        if(adapterPosition <= 0){
            return
        }

        if(state != 4){
            interruptAnim()
            state = 3
            mImageRotateAnim.directRemove()
        }
    }

    fun setTabAnimConfig(config: TabAnimConfig?) {
        mTabAnimConfig = config
    }

    companion object {

        fun preConfig(
            context: Context,
            fromCache: Boolean,
            firstPosition: Int,
            tabList: List<ElbeTixItem>,
            tabConfig: TopConfigEntity,
            preferenceManager: TabShowLimiter
        ): TabAnimConfig? {
            // Returns null when the data came from cache, a logo URL is missing, the tab id is
            // null, or a show limit is reached.
            if (fromCache) return null
            val firstItem = tabList.getOrNull(firstPosition) ?: return null
            if (firstItem.motionLogoUrl.isNullOrEmpty() || firstItem.motionLogoUrlDark.isNullOrEmpty()) {
                return null
            }
            val tabId = firstItem.tabId ?: return null
            // The daily reset runs before the counts are read, so a new day's limits start from
            // zero.
            preferenceManager.checkAndResetMotionDailyLimits(tabId)
            if (preferenceManager.getWholeMotionCurrentShowNum() >= tabConfig.wholeMotionMaxShowNumLimit) {
                return null
            }
            if (preferenceManager.getMotionTabCurrentShowNum(tabId) >= firstItem.motionMaxShowNumLimit) {
                return null
            }
            // Large screens still get the rotation but never the drop or the Lottie.
            val largeScreen = LargeScreenChecker.isLargeScreen(context)
            val canDropAnim = !largeScreen && !firstItem.motionDropUrl.isNullOrEmpty()
            val canLottie = !largeScreen && !firstItem.dropLottieUrl.isNullOrEmpty()
            return TabAnimConfig(canDropAnim, canLottie, preferenceManager)
        }

        // 向上查找指定 id 的父 View
        private fun View.findAppointParent(id: Int): View? {
            // The search starts at the parent, so the view itself is never returned even if its id
            // matches.
            var view: View? = parent as? View
            while (view != null && view.id != id) {
                view = view.parent as? View
            }
            return view
        }

        fun removeFromP(view: View?) {
            (view?.parent as? ViewGroup)?.removeView(view)
        }

        /**
         * Its fields are volatile and mutable so that interruptAnim can turn off later steps that
         * animation callbacks read.
         */
        data class TabAnimConfig(
            @Volatile var canDropAnim: Boolean,
            @Volatile var canLottie: Boolean,
            val preferenceManager: TabShowLimiter
        )
    }
}
