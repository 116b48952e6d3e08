/*
 * Builds a back button for the page head: a horizontal strip with an icon-font back label, a 15dp
 * image and a translucent background rounded on its right side. setInfo stores light and dark
 * image URLs and two navigation positions. It then shows the image for the current UI mode, starts
 * a timer that hides the whole button, and sends an exposure event. While attached, the view
 * listens for UI mode changes and swaps the image in the same way. Click and exposure tracking
 * look up both positions through pageEntity and report the current item's data with a jump_to
 * entry that names the back item.
 */
package com.jd.lib.ttt.page.view.backicon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.layout.DisplayOptions
import app.telmelix.MtaSender
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.jd.lib.ttt.frame.model.BasicPageInfo
import com.jd.lib.ttt.frame.model.PageEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.weltetia.app.util.image.assist.JDFailReason
import com.weltetia.app.util.image.listener.JDImageLoadingListener
import com.weltetia.common.R
import com.weltetia.common.utils.DeepDarkChangeManager
import com.weltetia.common.utils.JDImageUtils
import com.weltetia.sdk.utils.DPIUtil
import com.weltetia.wireless.iconfont.IconFontConst
import com.weltetia.wireless.iconfont.widget.IconTextView

/**
 * pageEntity may be null or set later; tracking reads it at call time, so nothing is sent while it
 * is null.
 */
class TTTBackIcon @JvmOverloads constructor(
        context: Context,
        var pageEntity: PageEntity? = null,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DeepDarkChangeManager.OnUIModeChangeListener {

    /**
     * Light-mode image URL; when it is chosen, an empty or null value hides the icon.
     */
    private var imgUrl: String? = ""
    /**
     * Dark-mode image URL, chosen whenever the UI mode is not 0.
     */
    private var darkImgUrl: String? = ""
    var currentPosition = 0
    /**
     * Navigation index of the tab the button returns to; that tab's tabId and name go into
     * jump_to.
     */
    var backPosition = 0
    var icon: SimpleDraweeView? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(DPIUtil.dip2px(4f), 0, DPIUtil.dip2px(7f), 0)
        // The label is the back glyph from the icon font followed by the localized back text.
        val txt = IconTextView(getContext())
        txt.text = resources.getString(IconFontConst.jdif_common_fanhui12) + resources.getString(R.string.JoyHybrid_BlackUrlPage_Back)
        txt.setTextColor(Color.WHITE)
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.rightMargin = DPIUtil.dip2px(2f)
        addView(txt, params)
        icon = SimpleDraweeView(context)
        val iconParams = LayoutParams(DPIUtil.dip2px(15f), DPIUtil.dip2px(15f))
        addView(icon, iconParams)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        val radius = DPIUtil.dip2px(14f).toFloat()
        // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the right-hand
        // corners get the 14dp rounding.
        gradientDrawable.cornerRadii = floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
        gradientDrawable.setColor(-0x67000000)
        background = gradientDrawable
        // The dark-mode listener is registered in onAttachedToWindow and removed in onDetachedFromWindow.
    }

    override fun onUIModeChanged(uiMode: Int) {
        // Mode 0 selects the light URL and any other value selects the dark one, the same choice
        // setInfo makes.
        val url = if (uiMode == 0) {
            imgUrl
        } else {
            darkImgUrl
        }
        // An empty URL hides the icon at once; a failed load hides it later through the listener.
        icon?.visibility = if (TextUtils.isEmpty(url)) GONE else VISIBLE
        JDImageUtils.displayImage(url, icon, DisplayOptions.noResetOptions,
                object : JDImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {

                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: JDFailReason?) {
                        icon?.visibility = GONE
                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {

                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {

                    }
                })
    }

    /**
     * Rereads pageEntity and both positions at call time, so whatever setInfo or a direct
     * assignment last stored is used.
     */
    fun sendClickMta() {
        val entity = pageEntity
        val cur = entity?.elbeTixEntity?.getNavigationEntity(currentPosition)
        val back = entity?.elbeTixEntity?.getNavigationEntity(backPosition)
        // Tracking is sent only when both positions resolve to a ElbeTixItem; otherwise nothing is
        // sent.
        if (cur is ElbeTixItem && back is ElbeTixItem) {
            sendClickMta(cur, back, entity?.pageInfo)
        }
    }

    fun sendExpo() {
        val entity = pageEntity
        val cur = entity?.elbeTixEntity?.getNavigationEntity(currentPosition)
        val back = entity?.elbeTixEntity?.getNavigationEntity(backPosition)
        if (cur is ElbeTixItem && back is ElbeTixItem) {
            sendExpo(cur, back, entity?.pageInfo)
        }
    }

    /**
     * The positions are stored before sendExpo runs at the end, so the exposure event reports the
     * new values. The hide timer sets visibility to GONE, and nothing in this class sets it back.
     */
    fun setInfo(imgUrl: String?, darkImgUrl: String?, currentPosition: Int, backPosition: Int) {
        this.imgUrl = imgUrl
        this.darkImgUrl = darkImgUrl
        this.currentPosition = currentPosition
        this.backPosition = backPosition
        val url: String? =
                if (DeepDarkChangeManager.getInstance().uiMode == 0) {
                    imgUrl
                } else {
                    darkImgUrl
                }
        icon?.visibility = if (TextUtils.isEmpty(url)) GONE else VISIBLE
        JDImageUtils.displayImage(url, icon, DisplayOptions.noResetOptions,
                object : JDImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {

                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: JDFailReason?) {
                        icon?.visibility = GONE
                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {

                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {

                    }
                })
        // Removing any pending hide first makes repeated calls restart the 15-second countdown
        // instead of stacking runnables; handler is null while the view is detached, and then the
        // removal is skipped.
        handler?.removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 15_000);
        sendExpo()
    }

    // Hides the whole back button once the delay has passed.
    private val hideRunnable = Runnable {
        visibility = GONE
    }

    /**
     * Copies the page fields from the BasicPageInfo passed as elbeTixEntity; each field stays null
     * when that info is null.
     */
    private fun sendClickMta(cur: ElbeTixItem, back: ElbeTixItem, elbeTixEntity: BasicPageInfo?) {
        val customMtaData = TTTHeadEntity.CustomMtaData()
        customMtaData.pageId = elbeTixEntity?.pageId
        customMtaData.pageName = elbeTixEntity?.pageName
        customMtaData.pageParam = elbeTixEntity?.pageParam
        customMtaData.eventParam = getEventParam(cur)
        customMtaData.jsonParam = getJsonParam(cur, back)
        MtaSender.sendClickMta(context, customMtaData, "Babel_MainTabReturnBtn")
    }

    private fun sendExpo(cur: ElbeTixItem, back: ElbeTixItem, elbeTixEntity: BasicPageInfo?) {
        val customMtaData = TTTHeadEntity.CustomMtaData()
        customMtaData.pageId = elbeTixEntity?.pageId
        customMtaData.pageName = elbeTixEntity?.pageName
        customMtaData.pageParam = elbeTixEntity?.pageParam
        customMtaData.eventParam = getEventParam(cur)
        customMtaData.jsonParam = getJsonParam(cur, back)
        // Exposure goes through the traffic-map call with this view and the current item's name,
        // while the click uses sendClickMta.
        MtaSender.sendTrafficMap(MtaSender.FlowMapParams(this, cur.name, "", false, "") , customMtaData, "Babel_MainTabReturnBtnExpo")
    }

    fun getEventParam(current: ElbeTixItem): String? {
        return current.expoSrv
    }

    /**
     * Parses the current item's tabSrvData as a JSON object, or starts an empty object when
     * parsing yields null. It then sets jump_to to back's tabId and name joined by #, replacing
     * any existing jump_to. Example: data that parses to null, with back tabId 5 and name Home,
     * gives {"jump_to":"5#Home"}.
     */
    fun getJsonParam(current: ElbeTixItem, back: ElbeTixItem): String {
        var data: JDJSONObject? = JDJSON.optParseObject(current.tabSrvData)
        if (data == null) data = JDJSONObject()
        data["jump_to"] = "${back.tabId}#${back.name}"
        return data.toString()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Mode changes reach the view only while it is attached; the image is not refreshed on
        // reattach, so a change made while detached shows only after the next mode change or
        // setInfo call.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this)
    }

    public override fun onDetachedFromWindow() {
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(this)
        super.onDetachedFromWindow()
    }
}
