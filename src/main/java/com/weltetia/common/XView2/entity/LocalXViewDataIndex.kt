/*
 * Builds locally configured layers: it parses a JSON object into an XViewEntity, derives numeric
 * layer ids by hashing the load state with a url, supplies fixed layout boxes for the XSHB1, XSHB2
 * and H5 layers, turns JSON "state" into data maps for the native coupon views, and creates those
 * views. Data usually flows from parseXViewEntity into getXViewH5View and getMockLayerID, and from
 * getXViewDataXSHB1 or getXViewDataXSHB2 into getXSHB1View or getXSHB2View. The object holds no
 * state, so each call builds fresh objects. For XSHB2 the order is fixed: the drop animation runs
 * first, its end starts the shine, and the shine's end destroys the container.
 */
package com.weltetia.common.XView2.entity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.xview.HostParams
import app.xview.XViewEntity

import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil
import com.weltetia.common.XView.XView
import com.weltetia.common.XView.XViewCallBack
import com.weltetia.common.XView.XViewHelper
import com.weltetia.common.XView2.XView2Constant.CloseReason
import com.weltetia.common.XView2.XViewFrameLayout
import com.weltetia.common.XView2.animation.shine.ShineCallback
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.utils.XViewTools
import com.weltetia.common.XView2.view.BabelPromoView
import com.weltetia.common.XView2.view.CouponView
import com.weltetia.sdk.utils.DPIUtil

import app.shine.ShineStarter
import app.shine.ShineViews

import ui.animation.AnimationTarget
import ui.animation2.ViewAnimationListener

import org.json.JSONObject

object LocalXViewDataIndex {

    /**
     * Returns null when the entity or its url is empty, when XViewTools.getMockUrl gives null, or
     * when the hash comes out as -1. Otherwise the id is the decimal text of the hash of the
     * loadState text followed by the mock url; for example, loadState 3 and mock url "u" hash the
     * string "3u". A null entity never reaches the hash, because the empty-url check returns
     * first.
     */
    fun getMockLayerID(xViewEntity: XViewEntity?): String? {
        if (TextUtils.isEmpty(xViewEntity?.url)) {
            return null
        }
        var mockLayerId: String? = null
        val url = xViewEntity?.url
        BabelXViewLog.d("XView", "remove url start = $url")
        var mockUrl: String? = xViewEntity?.url?.let {
            XViewTools.getMockUrl(
                it
            )
        }
        BabelXViewLog.d("XView", "remove url end = $mockUrl")
        if (mockUrl == null) {
            return null
        }
        // Putting the load state in front of the url makes the same url give different ids under
        // different load states.
        mockLayerId = XViewTools.StringToMD5ToInt((xViewEntity?.loadState.toString()) + mockUrl).toString()
        BabelXViewLog.d("XView", "MockLayerID = $mockLayerId url = ${xViewEntity?.url} targetType = ${xViewEntity?.loadState}")
        if (mockLayerId  == "-1") {
            return null
        } else {
            return mockLayerId
        }
    }


    /**
     * Fixed content box for XSHB1, 295 by 500 and anchored top-left. Its "2" alignment codes are
     * turned into a gravity by getXSHB1ContentLayoutParams.
     */
    fun getXSHB1ContentLayout(): LayoutEntity {
        return LayoutEntity().apply {
            leftOrRight = "left"
            topOrBottom = "top"
            width = 295
            height = 500
            contentFillMode = "0"
            contentVerticalAlign = "2"
            contentAlign = "2"
        }
    }

    /**
     * Converts width and height from dp to px. A size that converts to zero or less, such as the 0
     * in getXViewH5ContentLayout, becomes MATCH_PARENT. dip2px runs twice for each dimension, once
     * for the test and once for the value.
     */
    fun getXSHB1ContentLayoutParams(context: Context, contentLayout: LayoutEntity): FrameLayout.LayoutParams {
        val defaultLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val width = if (BabelDPIUtil.dip2px(
                context,
                contentLayout.width.toFloat()
            ) > 0
        ) BabelDPIUtil.dip2px(
            context,
            contentLayout.width.toFloat()
        ) else ViewGroup.LayoutParams.MATCH_PARENT
        val height = if (BabelDPIUtil.dip2px(
                context,
                contentLayout.height.toFloat()
            ) > 0
        ) BabelDPIUtil.dip2px(
            context,
            contentLayout.height.toFloat()
        ) else ViewGroup.LayoutParams.MATCH_PARENT
        val layoutParams = FrameLayout.LayoutParams(width, height)
        // Gravity is set only when at least one alignment string is non-empty. Otherwise
        // FrameLayout's default placement applies.
        if (!TextUtils.isEmpty(contentLayout.contentVerticalAlign)
            || !TextUtils.isEmpty(contentLayout.contentAlign)
        ) {
            layoutParams.gravity = BabelXViewLayerUtil.getAlign(
                contentLayout.contentAlign, contentLayout.contentVerticalAlign
            )
        }
        return layoutParams
    }

    /**
     * Same alignment codes as XSHB1 but a 64 by 80 box with fill mode "1" and no left/top anchor.
     */
    fun getXSHB2ContentLayout(): LayoutEntity {
        return LayoutEntity().apply {
            width = 64
            height = 80
            contentFillMode = "1"
            contentVerticalAlign = "2"
            contentAlign = "2"
        }
    }



    /**
     * A missing args or "state" object leaves every value null in the map. Because org.json's
     * optString returns an empty string for an absent key, a state without "remainTime" gives an
     * empty countDown map. When a countdown is built, it records SystemClock.elapsedRealtime(),
     * milliseconds since boot, at the moment the map is created.
     */
    fun getXViewDataXSHB1(args: JSONObject?): Map<String, Any?> {
        val state = args?.optJSONObject("state")
        val disableCountDown = args?.optBoolean("disableCountDown")
        val discountValue = state?.optString("discountValue")
        val fullAvailableDesc = state?.optString("fullAvailableDesc")
        val fullAvailableValue = state?.optString("fullAvailableValue")
        val remainTime = state?.optString("remainTime")
        val jumpUrl = state?.optString("jumpUrl")
        val title = state?.optString("title")
        val countDown: Map<String, Any?> = if (TextUtils.isEmpty(remainTime)) {
            mapOf()
        } else {
            mapOf(
                "disableCountDown" to disableCountDown,
                "remainTime" to remainTime,
                "improvementTime" to SystemClock.elapsedRealtime().toString(),
                "countDownCMD" to "0",
                "layerTag" to "XSHB1"
            )
        }
        val data = mapOf(
            "discountValue" to discountValue,
            "fullAvailableDesc" to fullAvailableDesc,
            "fullAvailableValue" to fullAvailableValue,
            "title" to title,
            "countDown" to countDown,
            "jumpUrl" to jumpUrl,
            "backgroundImageUrl" to "https://m.360buyimg.com/img/jfs/t1/343540/8/6410/27367/68d120a3F1f071ed0/012be5528bd337f9.png",
            "priceImageUrl" to "https://m.360buyimg.com/img/jfs/t1/350976/26/23693/984/6911a21dF6d833b97/4f3fc8751efdac71.png",
            "closeImageUrl" to "https://m.360buyimg.com/img/jfs/t1/286686/33/16319/911/6894687cFc08c75f8/2ff32e7d9aa81429.png",
        )
        return data
    }

    /**
     * Full-screen container in a 375 by 667 design frame, with containerTy "2", fill "1" and
     * square corners.
     */
    fun getXViewDataXSHB1Container(): LayoutEntity {
        return LayoutEntity().apply {
            width = 375
            height = 667
            containerTy = "2"
            fill = "1"
            screenHeight = 667
            screenWidth = 375
            radius = 0
        }
    }

    /**
     * Unlike XSHB1, the countdown test is only for null. remainTime is null only when "state" is
     * missing, so whenever a state exists the countdown map is built, even with an empty
     * remainTime.
     */
    fun getXViewDataXSHB2(args: JSONObject?): Map<String, Any?> {
        val state = args?.optJSONObject("state")
        val discountValue = state?.optString("discountValue")
        val disableCountDown = args?.optBoolean("disableCountDown")
        val limit = state?.optString("limit")
        val remainTime = state?.optString("remainTime")
        val title = state?.optString("title")
        val jumpUrl = state?.optString("jumpUrl")
        var countDownMap: Map<String, Any?>  = mapOf()
        if (remainTime != null) {
            countDownMap = mapOf(
                "disableCountDown" to disableCountDown,
                "remainTime" to remainTime,
                "improvementTime" to SystemClock.elapsedRealtime().toString(),
                "countDownCMD" to "0",
                "layerTag" to "XSHB2"
            )
        }
        val data = mapOf(
            "discountValue" to discountValue,
            "limit" to limit,
            "title" to title,
            "countDown" to countDownMap,
            "jumpUrl" to jumpUrl,
            "backgroundImageUrl" to "https://m.360buyimg.com/img/jfs/t1/350743/7/3143/1163/68c66d75Faed29e8a/c80f74ad2681164a.png"
        )
        return data
    }

    /**
     * Small floating container in the same 375 by 667 frame, anchored left and bottom.
     * Horizontally the offsets add up to the frame: 8 + 64 + 303 = 375.
     */
    fun getXViewDataXSHB2Container(): LayoutEntity {
        return LayoutEntity().apply {
            left = 8
            top = 420
            right = 303
            bottom = 142
            leftOrRight = "left"
            topOrBottom = "bottom"
            width = 64
            height = 80
            containerTy = "1"
            fill = "0"
            screenHeight = 667
            screenWidth = 375
            radius = 0
            align = "0"
            verticalAlign = "0"
        }
    }


    /**
     * containerTy comes from the entity's title field, which parseXViewEntity fills from the JSON
     * "containerTy". It falls back to "2" when that is empty.
     */
    fun getXViewH5ContainerLayout(xViewEntity: XViewEntity?): LayoutEntity {
        return LayoutEntity().apply {
            fill = "1"
            containerTy = if (TextUtils.isEmpty(xViewEntity?.title)){
                "2"
            } else {
                xViewEntity?.title
            }
        }
    }

    /**
     * Zero width and height mean that, passed through getXSHB1ContentLayoutParams, both sides
     * become MATCH_PARENT.
     */
    fun getXViewH5ContentLayout(): LayoutEntity {
        return LayoutEntity().apply {
            width = 0
            height = 0
            contentFillMode = "0"
            contentVerticalAlign = "2"
            contentAlign = "2"
        }
    }

    /**
     * The entity's originUrl serves as the layer id in every report. When it is null, the method
     * reports error -6 and calls removeCall before returning null. The callback object captures
     * the var xView, which is assigned only after creation, so each callback reads whatever view
     * exists at the time it fires.
     */
    fun getXViewH5View(context: Context, xViewEntity: XViewEntity?, targetViewContainer: ViewGroup?, ixViewCallBack: IXViewCallBack?, readyCall: ((XView?) -> Unit), removeCall: (() -> Unit)): View? {
        val layerId = xViewEntity?.originUrl
        if (layerId == null) {
            ixViewCallBack?.onError(-6)
            removeCall()
            return null
        }
        // The context must be an Activity or null; any other Context type makes this cast throw.
        val activity = context as Activity?
        if (xViewEntity != null) {
            var xView: XView? = null
            val callBack = object : XViewCallBack {
                override fun onStart() {

                }

                override fun onXViewReady() {
                    readyCall(xView)
                }

                override fun onXViewDisplayed() {
                    ixViewCallBack?.layerShowSuccess(layerId)
                }

                // closeWay 2 maps to the close button, 1 to H5, and 0 to leaving. Any other value,
                // including a null xView, counts as closed by itself. removeCall runs only after
                // the reason has been reported.
                override fun onXVivewClosed() {
                    // report the close reason matching how the XView was closed
                    if (xView?.closeWay == 2) {
                        ixViewCallBack?.layerClose(layerId, CloseReason.XVIEW_CLOSE_BY_CLICK_BTN)
                    } else if (xView?.closeWay == 1) {
                        ixViewCallBack?.layerClose(layerId, CloseReason.XVIEW_CLOSE_BY_H5)
                    } else if (xView?.closeWay == 0) {
                        ixViewCallBack?.layerClose(layerId, CloseReason.XVIEW_CLOSE_BY_LEAVE)
                    } else {
                        ixViewCallBack?.layerClose(layerId, CloseReason.XVIEW_CLOSE_BY_SELF)
                    }
                    removeCall()
                }

                override fun onXViewVisibleChanged(visible: Boolean) {

                }

                // The native close button reports its own reason and removes the layer directly,
                // without going through onXVivewClosed.
                override fun onCloseButtonClicked() {
                    ixViewCallBack?.layerClose(layerId, CloseReason.XVIEW_CLOSE_BY_CLICK_BTN)
                    removeCall()
                }

                override fun onXViewRequest(request: HostParams?) {
                    ixViewCallBack?.onXViewRequest(request, layerId)
                }

                // Every error is forwarded and also tears the layer down through removeCall.
                override fun onError(errorCode: Int) {
                    ixViewCallBack?.onError(errorCode)
                    removeCall()
                }

                override fun onXViewLoadingUrl(url: String?) {

                }

            }
            // Both a container and an activity are needed. Without them xView stays null, start is
            // skipped by the safe call, and null is returned with no callbacks wired.
            if (targetViewContainer != null && activity != null) {
                xView = XViewHelper.createXView(activity, targetViewContainer, xViewEntity, callBack)
            }
            xView?.start()
            return xView
        }
        return null
    }

    /**
     * Fills a CouponView and posts a ShineStarter on its background image. Posting delays the
     * start until after the current layout pass, so the image's layoutParams are in place. If
     * backgroundImageView is null, no shine runs. The shine callbacks here only log.
     */
    fun getXSHB1View(context: Context, data: Map<String, Any?>, targetViewContainer: ViewGroup?): CouponView {
        val couponView = CouponView(context)
        couponView.setData(data)
        val shineViews = ShineViews(context)
        val target = couponView.backgroundImageView
        val callback = object : ShineCallback {
            override fun onShineStart() {
                BabelXViewLog.d("XView","光效动画开始")
            }

            override fun onShineEnd() {
                BabelXViewLog.d("XView","光效动画介绍")
            }
        }
        target?.also {
            val layoutParams = it.layoutParams
            View(shineViews.context).setBackgroundColor(Color.GREEN)
            it.post(
                ShineStarter(
                    it,
                    targetViewContainer,
                    layoutParams,
                    shineViews,
                    callback
                )
            )
        }
        return couponView
    }

    /**
     * Without a container, no animation or shine runs and the view is simply returned. With one,
     * the container is hidden first and made visible only when the drop animation starts, so it
     * never shows at its final place before animating.
     */
    fun getXSHB2View(context: Context, data: Map<String, Any?>, targetViewContainer: ViewGroup?, ixViewCallBack: IXViewCallBack?): BabelPromoView {
        val couponView = BabelPromoView(context)
        couponView.setData(data)
        val shineViews = ShineViews(context)
        val target = couponView.backgroundImageView
        if (targetViewContainer != null) {
            targetViewContainer.visibility = View.INVISIBLE
            val animatorListener = object : ViewAnimationListener {
                // The shine starts only after the drop animation ends, and it is posted on the
                // background image so it runs after layout.
                override fun onAnimationEnd(view: View) {
                    BabelXViewLog.d("XView","掉落抖动动画结束")
                    val callback = object : ShineCallback {
                        override fun onShineStart() {
                            BabelXViewLog.d("XView","光效动画开始")
                        }

                        override fun onShineEnd() {
                            BabelXViewLog.d("XView","光效动画介绍")
                            // Only an XViewFrameLayout container is destroyed and reported as
                            // closed under the fixed id "5387". Any other container stays in place
                            // after the shine.
                            if (targetViewContainer is XViewFrameLayout) {
                                targetViewContainer.destroy()
                                ixViewCallBack?.also {
                                    it.layerClose("5387", CloseReason.CLOSE_XSHB_ANIM_END)
                                }

                            }
                        }
                    }
                    shineViews.also { views ->
                        val shineView = views.narrowShine
                        target?.also {
                            val layoutParams = it.layoutParams
                            View(shineViews.context).setBackgroundColor(Color.GREEN)
                            it.post(
                                ShineStarter(
                                    it,
                                    targetViewContainer,
                                    layoutParams,
                                    shineViews,
                                    callback
                                )
                            )
                        }
                    }
                }

                override fun onAnimationStart(view: View) {
                    targetViewContainer.visibility = View.VISIBLE
                    BabelXViewLog.d("XView","掉落抖动动画开始")
                }
            }
            // This local target shadows the background-image target only inside this block. The
            // listener above was declared earlier, so it still refers to backgroundImageView.
            val target = AnimationTarget(DPIUtil.dip2px(context, 200f))
            target.setListener(animatorListener)
            // start the swing-in animation once the container is laid out
            targetViewContainer.post {
                target.start(targetViewContainer)
            }
        }
        return couponView
    }

    /**
     * Every field is read with a default. The method returns null for an empty url or for any
     * Throwable, for example a non-numeric autoRemoveDelayTime in toLong, or a non-Activity
     * context when layoutType is 1.
     */
    fun parseXViewEntity(context: Context, obj: JSONObject): XViewEntity? {
        try {
            val url = obj.optString("url", "")
            val passthrough = obj.optString("passthrough", "")
            val hideNativeCloseBtn = obj.optString("hideNativeCloseBtn", "")
            val autoRemoveDelayTime = obj.optString("autoRemoveDelayTime", "")
            val targetName = obj.optString("targetName", "")
            val backgroundColor = obj.optString("backgroundColor", "")
            val configCloseButton = obj.optString("configCloseButton", "")
            val srv = obj.optString("srv", "")
            val mtaId = obj.optString("mtaId", "")
            val desc = obj.optString("desc", "")
            val timesKey = obj.optString("timesKey", "")
            val containerTy = obj.optString("containerTy", "2")
            val fullScreen = obj.optString("fullScreen", "1")
            val showTotalTimes = obj.optInt("showTotalTimes", 0)
            val showDailyTimes = obj.optInt("showDailyTimes", 0)
            val pageMultiTimes = obj.optInt("pageMultiTimes", 0)
            val targetType = obj.optInt("targetType", 0)
            val targetId = obj.optInt("targetId", -1)
            val layoutType = obj.optInt("layoutType", 0)
            val width = obj.optInt("width", 0)
            val height = obj.optInt("height", 0)
            val needAutoClose = obj.optInt("needAutoClose", 1)
            val heightRateFromContainer = obj.optString("heightRateFromContainer", "")
            val topRegionPercent = obj.optString("topRegionPercent", "")
            val firstUpDisDragClose = obj.optString("firstUpDisDragClose", "")
            val closeOffsetY = obj.optString("closeOffsetY", "200")
            val needCache = obj.optInt("needCache", 0)
            val cornerRadius = obj.optInt("cornerRadius", 20)
            val blankCls = obj.optInt("blankCls", 0)
            val needAutoDisplay = obj.optInt("needAutoDisplay", 1)
            val notWaitResource = obj.optInt("notWaitResource", -1)
            val needWhiteBackground = obj.optInt("needWhiteBackground", -1)
            val extrJsonStr = obj.optString("extrJsonStr", "")
            if (TextUtils.isEmpty(url)) {
                return null
            }
            val entity = XViewEntity()
            entity.url = XViewTools.formatXView1Url(url)
            // Only the value "1" hides the close button or lets touches pass through; any other
            // value, including empty, keeps the default.
            entity.needCloseButton = "1" != hideNativeCloseBtn
            entity.isIntercepted = "1" != passthrough
            entity.needAutoDisplay = BabelXViewLayerUtil.isConvertBool(needAutoDisplay)
            entity.showTotalTimes = showTotalTimes
            entity.showDailyTimes = showDailyTimes
            entity.pageMultiTimes = pageMultiTimes
            // targetType is stored as loadState, which getMockLayerID later reads back for its
            // hash.
            entity.loadState = targetType
            entity.blankCls = blankCls
            entity.targetName = targetName
            entity.backgroundColor = backgroundColor
            entity.layoutType = layoutType
            entity.fullScreen = fullScreen
            // containerTy is kept in title, which getXViewH5ContainerLayout reads.
            entity.title = containerTy
            entity.width = width
            entity.topRegionPercent = topRegionPercent
            entity.firstUpDisDragClose = firstUpDisDragClose
            entity.closeOffsetY = closeOffsetY
            // Layout type 1 computes the height from the Activity and heightRateFromContainer;
            // other types use the raw height.
            if (layoutType == 1) {
                entity.height = XViewTools.calculateXView1Height(context as Activity, height, heightRateFromContainer)
            } else {
                entity.height = height
            }
            entity.cornerRadius = cornerRadius
            entity.needAutoClose = BabelXViewLayerUtil.isConvertBool(needAutoClose)
            entity.configCloseButton = configCloseButton
            entity.extrJsonStr = extrJsonStr
            BabelXViewLayerUtil.isConvertBool(needCache)
            // without an explicit id, derive one from the target type and the url
            entity.targetId = if (targetId == -1) {
                // Hashes the same shape of string as getMockLayerID, but with the formatted url
                // instead of the mock url. For example, targetType 0 and url "u" hash "0" followed
                // by formatXView1Url("u").
                XViewTools.StringToMD5ToInt("$targetType${XViewTools.formatXView1Url(url)}")
            } else {
                targetId
            }
            if (!TextUtils.isEmpty(autoRemoveDelayTime)) {
                // The JSON value is in seconds and is stored in milliseconds, so "5" becomes 5000.
                entity.autoRemoveDelayTime = autoRemoveDelayTime.toLong() * 1000
            }
            // layout type 1 defaults both flags to on, other layouts to off
            if (layoutType == 1) {
                // -1 means the key was absent, so the layout default applies. An explicit 0 or 1
                // always wins; for example, layoutType 1 with notWaitResource 0 stays off.
                entity.notWaitResource = BabelXViewLayerUtil.isConvertBool(if (notWaitResource == -1) 1 else notWaitResource)
                entity.needWhiteBackground = BabelXViewLayerUtil.isConvertBool(if (needWhiteBackground == -1) 1 else needWhiteBackground)
            } else {
                entity.notWaitResource = BabelXViewLayerUtil.isConvertBool(if (notWaitResource == -1) 0 else notWaitResource)
                entity.needWhiteBackground = BabelXViewLayerUtil.isConvertBool(if (needWhiteBackground == -1) 0 else needWhiteBackground)
            }
            // Marks the entity as coming from local configuration rather than any other source.
            entity.fromLocal = true
            entity.desc = desc
            entity.mtaId = mtaId
            entity.srv = srv
            entity.timesKey = timesKey
            return entity
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

}
