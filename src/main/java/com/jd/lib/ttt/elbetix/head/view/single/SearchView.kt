/*
 * Shows a rounded search bar with a leading search icon, a ViewFlipper that rotates the search
 * words, and a right-hand container that can hold a photo button. refresh(entity) rebuilds the bar
 * in a fixed order: icon, background, flipper, right container, photo button, click handler,
 * exposure tracking. The icon and photo button are built once and reused, while the flipper is
 * replaced on each refresh. mEntity keeps the last accepted entity so skinChanged() can reapply
 * the colors and photo button, and expFilter limits exposure tracking to once per tab index.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.interfaces.IEstimate
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.SearchEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.mobile.image.JDImageLoader
import com.weltetia.app.util.image.JDDisplayImageOptions
import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper
import com.weltetia.common.jump.JumpUtil
import com.weltetia.tracker.EventCollector
import com.weltetia.wireless.iconfont.widget.IconTextView
import app.elbetix.head.SearchWordExpoListener
import app.elbetix.head.getEstimateMainHead
import app.elbetix.head.getSearchInfo
import app.elbetix.head.multiJump
import app.layout.DisplayOptions
import app.layout.SwitchConfig2
import app.layout.appWidth
import app.layout.appendOpenAppParams
import app.layout.designWidth
import app.layout.CashierMtaUtils.exposureCount
import app.layout.getSearchOpenApp
import app.layout.getSearchOpenAppEncode
import app.layout.SkinMode.getSkinUrl
import app.layout.SkinMode.getLightMode
import app.layout.parseColorString
import app.telmelix.MtaButtonTracker
import app.telmelix.MtaSender
import app.telmelix.convertMtaClickData
import app.telmelix.convertMtaExpData

open class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IRefreshable, IEstimate<TTTHeadEntity, Boolean>,
    ISkinChanged {
    
    /**
     * Built lazily on the first call to estimateAddPhotoBuy that passes its checks, then only
     * shown, hidden or reloaded.
     */
    private var mPhotoBuyBtn: SimpleDraweeView? = null
    open var iconTextView: IconTextView? = null
    open var viewFlipper: ViewFlipper? = null
    open var mRightLayout: LinearLayout? = null
    open var searchViewHeight = (30 * exposureCount / designWidth).toInt()
    /**
     * A single listener instance shared by every flipper built here. refresh() gives it fresh
     * exposure data, it is attached only on non-cache refreshes, and the click handler reads extra
     * JSON params from it.
     */
    private val searchWordsExpUtil : SearchWordExpoListener = SearchWordExpoListener()
    /**
     * Set in refresh() as soon as estimate passes, even if getSearchInfo() then returns null.
     * skinChanged() and the photo button's click tracking read it later.
     */
    var mEntity: TTTHeadEntity ?= null
    /**
     * Tab indices whose exposure has already been sent; canExp adds to it and clears it.
     */
    private val expFilter = mutableSetOf<Int>()
    init {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * textSize is applied in dip by setSearchIcon, and leftMargin in pixels.
     */
    data class SearchIconSize(
        val textSize: Float,
        val leftMargin: Int
    )

    /**
     * * leftMargin 是跟 背景左边距
     */
    open fun getSearchIconSize(): SearchIconSize {
        return SearchIconSize(
            textSize = 14f,
            leftMargin = ( 8 * exposureCount / designWidth).toInt()
        )
    }

    /**
     * Only searchBox "1" together with isWholeSearchBox "0" returns true. For example, searchBox
     * "1" with isWholeSearchBox null gives false, and refresh() then hides the view.
     */
    override fun TTTHeadEntity.estimate(): Boolean {
       if(searchBox == "1" && isWholeSearchBox == "0"){
           return true
       }
        return false
    }

    /**
     * Used by setBg as the GradientDrawable corner radius in pixels, scaled by exposureCount /
     * designWidth like the other sizes here.
     */
    open fun getBgCornerRadius(): Float {
        return 6f * exposureCount / designWidth
    }

    /**
     * @param entity entity为计算机制真实的 tabIndex 下的entity
     */
    private fun canExp(entity: TTTHeadEntity): Boolean {
        // Cached entities never count as an exposure. For a non-cache entity on tab 0, the first
        // call adds 0 and returns true, and a repeat returns false until an entity with isMtaAgain
        // empties the set.
        val cache = entity.transferParams.cache
        if(!cache) {
            // 只有非cache 才能判断 isMtaAgain
            if(entity.transferParams.isMtaAgain) {
                expFilter.clear()
            }
            // Set.add returns false when the index is already there, which is what blocks
            // duplicate exposure.
            return expFilter.add(entity.transferParams.currentTabIndex )
        }
        return false
    }

    /**
     * The listener stays on the item for its whole life and re-checks on every layout pass. It
     * only toggles between VISIBLE and INVISIBLE, so a GONE picture is never touched. INVISIBLE
     * keeps the picture's space in the layout.
     */
    private fun checkPicRect(picContainer: ViewGroup) {
        if(SwitchConfig2.closeSearchWordPicRightCheck()){
            return
        }
        runCatching {
            picContainer.addOnLayoutChangeListener { v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                val childAt = picContainer.getChildAt(picContainer.childCount-1) ?: return@addOnLayoutChangeListener
                if(childAt !is SimpleDraweeView) return@addOnLayoutChangeListener
                // Hide the trailing picture while it sticks out past the container's right edge
                if(childAt.right > right && childAt.visibility == VISIBLE) {
                    childAt.visibility = INVISIBLE
                } else if(childAt.right <= right && childAt.visibility == INVISIBLE) {
                    childAt.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * An existing container is removed and added again so it always ends up as the last child,
     * after the flipper that was just re-added. It is created only once.
     */
    private fun ensureRightContainer(  ){
        if(mRightLayout != null){
            removeView(mRightLayout)
        } else{
            mRightLayout = LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        addView(mRightLayout)
    }

    private fun getVFItemLayout (searchWord:SearchEntity.SearchWord):LinearLayout {
        val showWord: String? = searchWord.showWord
        val showPic: String? = searchWord.showPic
        return LinearLayout(context).apply {
            // The tag carries the shown word and its source together with the item view.
            tag = mapOf(
                "word" to showWord,
                "Stype" to searchWord.source
            )
            gravity = Gravity.CENTER_VERTICAL
            addView(getSingeSearchText(showWord))
            // The picture is added only for a non-empty URL, and only then is the overflow check
            // registered on this item.
            if(showPic?.isNotEmpty() == true){
                addView(getItemPic(showPic))
                checkPicRect(this)
            }
        }
    }

    private fun getSingeSearchText(
        textString: String?
    ):TextView  {
        return TextView(context).apply {
            text = textString ?: ""
            setTextColor(Color.BLACK)
            // The text size is given in pixels: 13 scaled by appWidth / designWidth.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (appWidth * 13 / designWidth ).toFloat())
            maxLines = 1
            // With the switch on, long words end in an ellipsis. Otherwise they are cut at one
            // line and given a small right padding instead.
            if(SwitchConfig2.closeUseCutoffSearchWord()){
                ellipsize = TextUtils.TruncateAt.END
            } else {
                val padding = (4f * exposureCount/ designWidth).toInt()
                setPadding(0,0 , padding , 0)
            }
        }
    }

    private fun getItemPic(showPic: String?): SimpleDraweeView {
        return SimpleDraweeView(context).apply {
            // Fixed height and content width; FIT_CENTER keeps the whole image inside that height.
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (14 * exposureCount/ designWidth).toInt(),
            ).apply {
                this.leftMargin = (4 * exposureCount/ designWidth).toInt()
            }
            JDImageLoader.display(showPic, this, DisplayOptions.failFirstOptions.apply {
                setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
            })
        }
    }

    /**
     * The old flipper is dropped and a new auto-starting one is built with slide animations. Its
     * children follow the order of searchTextList, so displayedChild is also the list index that
     * searchJump uses. A null list gives an empty flipper.
     */
    private fun removeAndAAdViewFlipper(
        searchTextList: List<SearchEntity.SearchWord>?,
        canWordExp: Boolean
    ) {
        if(viewFlipper != null){
            removeView(viewFlipper)
        }
        val viewFlipper = ViewFlipper(context).apply {
            setInAnimation(context, R.anim.slide_up)
            setOutAnimation(context, R.anim.slide_down)
            isAutoStart = true
        }
        this.viewFlipper = viewFlipper
        searchTextList?.forEach { searchEntity: SearchEntity.SearchWord ->
            viewFlipper.addView(getVFItemLayout(searchEntity))
        }
        if(canWordExp) {
            viewFlipper.addOnLayoutChangeListener(searchWordsExpUtil)
        }

        // Width 0 with weight 1 lets the flipper fill the space between the icon and the right
        // container.
        val layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    this.weight = 1f
                    this.leftMargin = (6 * exposureCount/ designWidth).toInt()
                }
        addView(viewFlipper, layoutParams)
    }

    /**
     * Light mode reads the light color string, otherwise the dark one, and each has its own
     * default value passed to parseColorString.
     */
    private fun setBg(searchContextBgColor: String?, searchContextDarkBgColor: String?) {
        background = GradientDrawable().apply {
            cornerRadius = getBgCornerRadius()
            setColor(if (getLightMode()) {
                searchContextBgColor.parseColorString(0x3DFFFFFF)
            }else{
                searchContextDarkBgColor.parseColorString(0x3D000000)
            })
        }
    }

    /**
     * Runs its body only once. Inside apply, `this` is the icon, but addView resolves to this
     * SearchView, so the icon becomes a child here. On the first refresh it is added before the
     * flipper, which makes it the leftmost child.
     */
    private fun setSearchIcon() {
        if(iconTextView == null){
            val searchIconSize = getSearchIconSize()
            iconTextView = IconTextView(context).apply {
                setText(com.weltetia.common.R.string.jdif_common_sousuo12)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, searchIconSize.textSize)
                setTextColor(Color.BLACK)
                addView(this, LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    this.leftMargin = searchIconSize.leftMargin
                })
            }
        }
    }

    /**
     * Hides the view and returns early when there is no main head, when estimate fails, or when
     * there is no search info. Otherwise it rebuilds the content for this entity.
     */
    override fun refresh(entity: TTTHeadEntity) {
        val mainHead = entity.getEstimateMainHead()
        if( mainHead == null ||  !mainHead.estimate()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        mEntity = entity
        setSearchIcon()
        val searchInfo = entity.getSearchInfo() ?: kotlin.run {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        setBg(searchInfo.searchContextBgColor, searchInfo.searchContextDarkBgColor)
        val canWordExp = !entity.transferParams.cache
        // Detaches the shared listener from the previous flipper before that flipper is replaced,
        // so the listener is attached only to the new one.
        if(canWordExp) {
            viewFlipper?.removeOnLayoutChangeListener(searchWordsExpUtil)
        }

        val mtaExpData = entity.convertMtaExpData
        // The data is set before the new flipper is laid out, so its layout callbacks see this
        // entity and this search info.
        searchWordsExpUtil.setExpData(SearchWordExpoListener.ExpData(
            entity,
            searchInfo,
            mtaExpData
        ))

        // The flipper must be added before ensureRightContainer, which re-adds the container last.
        // estimateAddPhotoBuy does nothing unless mRightLayout already exists.
        removeAndAAdViewFlipper(searchInfo.searchWords, canWordExp)
        ensureRightContainer()
        estimateAddPhotoBuy(searchInfo.isShowPhoneShop, searchInfo.phoneShopIconLight, searchInfo.phoneShopIconDark)
        // Replaced on every refresh, so a click uses the searchInfo and entity captured by the
        // latest refresh.
        setOnClickListener {
            EventCollector.onViewPreClickedStatic(it)
            searchJump(it.context, searchInfo.searchWords, searchInfo.tabJumpSearchList)
            val mtaClickData = TTTHeadEntity.CustomMtaData()
            mtaClickData.pageId = entity.channelPageId
            mtaClickData.pageParam = entity.transferParams.channelPoint
            mtaClickData.pageName = entity.transferParams.activityId
            val openApp = getSearchOpenApp(searchInfo.tabJumpSearchList)
            mtaClickData.eventParam = openApp?.srv
            // Combines the tab's srvData with the word params from the current flipper, then
            // merges in the entity's own click jsonParam.
            mtaClickData.jsonParam = MtaSender.addPairToJson(openApp?.srvData,
                searchWordsExpUtil.getExtJsonParams(viewFlipper))
            mtaClickData.jsonParam = MtaSender.addJsonParam(mtaClickData.jsonParam, entity.convertMtaClickData.jsonParam)
            MtaSender.sendClickMta(it.context, mtaClickData , "Babel_TabMainFrameSearch",
                MtaSender.ClickFlowMapParams("\u641c\u7d22\u6846",moduleId = entity.moduleId)
            )
        }
        // Sent at most once per tab index for non-cache entities. The photo button is counted only
        // if it is visible at this moment.
        if(canExp(entity)){
            MtaSender.sendTrafficMap(MtaSender.FlowMapParams(this, "\u641c\u7d22\u6846", moduleId = entity.moduleId),
                mtaExpData, "Babel_TabMainFrameSearchExpo")
            mPhotoBuyBtn?.let { photoBuyBtn->
                if(photoBuyBtn.visibility == VISIBLE ){
                    MtaButtonTracker.sendTrafficMap("\u62cd\u7167\u8d2d",
                        MtaSender.FlowMapParams(photoBuyBtn, "\u62cd\u7167\u8d2d", moduleId = entity.moduleId),
                        mtaExpData)
                }
            }
        }
    }

    /**
     * Jump priority: first the displayed word's searchWordLink, then its openappUrl, then the
     * tab-level openApp link, and finally the plain search activity. If displayedChild is past the
     * end of the list (for example index 2 in a list of 2), getOrNull gives null and the tab-level
     * link is used without word params.
     */
    private fun searchJump(context: Context, searchTextList: List<SearchEntity.SearchWord>?, tabJumpSearchList: List<TTTHeadEntity.OpenAppJump>?) {
        val searchEntity = viewFlipper?.displayedChild?.let { searchTextList?.getOrNull(it) }

        val web = searchEntity?.searchWordLink
        if(!web.isNullOrEmpty()){
            context.multiJump(web)
        } else {
            val openappUrl = searchEntity?.openappUrl
            if(!openappUrl.isNullOrEmpty() ){
                JumpUtil.openAppJump(context, openappUrl)
            }else {
                var openAppJump = getSearchOpenAppEncode(tabJumpSearchList)
                if(!openAppJump.isNullOrEmpty() ){
                    if(searchEntity != null) {
                        // Appends showWord and realWord to the link. When des is "productList",
                        // keyWord is set to realWord, else showWord, else "".
                        openAppJump = appendOpenAppParams(openAppJump, mapOf(
                            "showWord" to searchEntity.showWord ,
                            "realWord" to searchEntity.realWord
                        )) {
                            if(it.optString("des") == "productList") {
                                it.put("keyWord" , searchEntity.realWord ?: searchEntity.showWord ?: "")
                            }
                        }
                    }
                    JumpUtil.openAppJump(context, openAppJump)
                } else {
                    DeepLinkCommonHelper.startActivityDirect(context, "serachactivity", null)
                }
            }
        }
    }

    /**
     * getSkinUrl picks the icon URL from the dark and light variants. The button is shown only
     * when the right container exists, isShowPhoneShop is non-zero and the URL is non-empty, and
     * it is hidden otherwise. It is created once, inserted at index 0, and its image is reloaded
     * on every call.
     */
    private fun estimateAddPhotoBuy(isShowPhoneShop: Int, phoneShopIconLight: String?, phoneShopIconDark: String?) {
        val url = getSkinUrl(phoneShopIconDark, phoneShopIconLight)
        if (mRightLayout != null && isShowPhoneShop != 0 && !url.isNullOrEmpty()) {
            if (mPhotoBuyBtn == null) {
                mPhotoBuyBtn = SimpleDraweeView(context).apply {
                    layoutParams = LinearLayout.LayoutParams((16 * exposureCount/ designWidth).toInt(), (16 * exposureCount/ designWidth).toInt())
                        .apply {
                            this.rightMargin = ((8 * exposureCount)/ designWidth).toInt()
                        }
                    setOnClickListener {
                        EventCollector.onViewPreClickedStatic(it)
                        JumpUtil.openAppJump(it.context, "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"native_photobuy\",\"homeSource\":\"6\"}")
                        // Reads mEntity when the click happens, so tracking uses the latest
                        // refreshed entity and not the one current when the button was created.
                        MtaButtonTracker.sendClickMta("\u62cd\u7167\u8d2d", it.context, mEntity?.convertMtaClickData, clickFlowMapParams = MtaSender.ClickFlowMapParams("\u62cd\u7167\u8d2d", moduleId = mEntity?.moduleId))
                    }
                }
                mRightLayout
                    ?.addView(mPhotoBuyBtn, 0)
            }
            mPhotoBuyBtn?.let { photoBuyBtn ->
                photoBuyBtn.visibility = VISIBLE
                JDImageLoader.display(url, photoBuyBtn, JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.ttt_head_search_photobuy_default))
            }
        } else {
            mPhotoBuyBtn?.visibility = GONE
        }
    }

    /**
     * Skipped while the view is not visible. It reapplies only the background and the photo
     * button; the flipper's words keep their existing views.
     */
    override fun skinChanged() {
        if (visibility != VISIBLE){ return }
        mEntity?.run {
            val searchInfo = this.getSearchInfo()
            if(searchInfo != null){
                setBg(searchInfo.searchContextBgColor, searchInfo.searchContextDarkBgColor)
                estimateAddPhotoBuy(searchInfo.isShowPhoneShop, searchInfo.phoneShopIconLight, searchInfo.phoneShopIconDark)
            }
        }
    }
}
