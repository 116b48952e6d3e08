/*
 * Hosts a full-screen feed page whose content is rendered by a native template container. onCreate
 * runs in a fixed order: window sizing, reading intent extras into fields, inflating the layout,
 * building the container from a load-info object, registering a dark-mode listener, then attaching
 * the container and starting the first load. The load info comes from an explicit bundle id when
 * one is passed. Otherwise it uses a default bundle id, kept only when a switch is on and the
 * template is available. Failing that, it uses a remote template config with built-in fallback
 * values.
 */
package com.weltetia.common.corepage

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.weltetia.common.BaseActivity
import com.weltetia.common.R
import com.weltetia.common.feedContainer.JDFeedPageConfig
import com.weltetia.common.feedContainer.JDFeedPageContainer
import com.weltetia.common.feedContainer.JDFeedPageParam
import com.weltetia.common.utils.DeepDarkChangeManager
import com.weltetia.common.utils.MobileConfig
import com.weltetia.common.utils.SwitchConfig
import com.weltetia.common.utils.setBackgroundColor
import com.weltetia.sdk.perfmonitor.PerfMonitor
import org.json.JSONException
import org.json.JSONObject
import app.tn.util.TnErrorReporter

open class JDBaseFeedPageActivity : BaseActivity() {

    companion object {
        const val TAG = "JDBaseFeedPageActivity"

        /**
         * 传递的参数
         */
        const val PARAM_FUNCTION_ID = "functionId"
        const val PARAM_BUSINESS_PARAM = "businessParam"
        const val PARAM_PARAMS = "params"
        const val PARAM_SOURCE = "source"
        const val PARAM_SOURCE_EXT = "sourceExt"
        const val PARAM_PAGE_ID = "pageId"
        const val PARAM_PAGE_NAME = "pageName"
        const val PARAM_TN_MODULE = "tnModule"
        const val PARAM_PAGE_BUNDLE_ID = "pageBundleId"

        const val METHOD_SCROLL_TO_POSITION = "scrollToPosition"
        const val METHOD_SCROLL_TO_TOP = "scrollToTop"
        const val METHOD_ADD_CART = "addCart"
        const val METHOD_TRIGGER_EXPRO_MTA = "triggerExproMta"
        const val METHOD_PAGE_BACK = "page_back"
        const val METHOD_CLOSE = "close"
        const val METHOD_SET_REQUEST_PAGE = "set_request_page"
        const val METHOD_GET_NET_COMMON_PARAMS = "jdur_networkCommonParams"
    }

    private var mOpenAppParam: String? = null
    /**
     * Holds "search" only until handleIntent runs, which replaces it with the extra or an empty
     * string.
     */
    private var mFunctionId: String? = "search"
    private var mBusinessParam: String? = null
    private var mSourceExt: String? = null
    private var mPageId: String? = null
    private var mPageName: String? = null
    private var mTnModule: String = ""
    private var pageBundleId: String = ""
    /**
     * handleIntent sets -1 when no source extra is passed, and getFeedPageParam forwards only
     * values above -1. getFeedPageParam also overwrites this field with a positive source taken
     * from the params JSON.
     */
    private var source = 0
    private var feedContainer: JDFeedPageContainer? = null
    private var mTnLoadInfo: TNLoadInfo? = null
    private var darkObserver: Observer<Int>? = null
    private var feedPageContainerView: ConstraintLayout? = null
    private var skeleton: String? = null

    /**
     * handleIntent must fill the fields before initPageContainer reads the bundle id and module.
     * The container must then exist before adapterDarkChange and bindFeedData use it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initProperty()
        handleIntent()
        setContentView(R.layout.activity_base_feed_page)
        feedPageContainerView = findViewById(R.id.feed_page_container)
        initPageContainer()
        adapterDarkChange()
        bindFeedData()
        setPageId(mPageId)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The listener is removed so the dark-mode manager no longer holds this observer after
        // destruction.
        feedContainer?.onActivityDestroy()
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(darkObserver)
    }

    public override fun onPause() {
        super.onPause()
        feedContainer?.onPause()
    }

    public override fun onResume() {
        super.onResume()
        feedContainer?.onResume()
    }

    private fun initProperty() {
        // Bottom gravity, zero decor padding and match-parent width and height make the window
        // fill the screen with no decor inset.
        val window = window
        window.setGravity(Gravity.BOTTOM)
        val view = window.decorView
        view.setPadding(0, 0, 0, 0)

        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }

    fun handleIntent() {
        if (intent == null || intent.extras == null) {
            finish()
            return
        }
        val extras = intent.extras
        if (extras == null) {
            return
        }
        // Each string extra defaults to an empty string, so later checks use TextUtils.isEmpty.
        // mTnModule and pageBundleId rely on that default to stay non-null.
        mOpenAppParam = extras.getString(PARAM_PARAMS, "")
        mFunctionId = extras.getString(PARAM_FUNCTION_ID, "")
        mBusinessParam = extras.getString(PARAM_BUSINESS_PARAM, "")
        mSourceExt = extras.getString(PARAM_SOURCE_EXT, "")
        source = extras.getInt(PARAM_SOURCE, -1)
        mPageId = extras.getString(PARAM_PAGE_ID, "")
        mPageName = extras.getString(PARAM_PAGE_NAME, "")
        mTnModule = extras.getString(PARAM_TN_MODULE, "")
        pageBundleId = extras.getString(PARAM_PAGE_BUNDLE_ID, "")
        skeleton = intent.getStringExtra("skeleton")

        val spm = intent.getStringExtra("spm")
        if (!TextUtils.isEmpty(spm)) {
            setSpm(spm)
        }
        // The page id is attached to performance monitoring under the key "page" for this class
        // name.
        if (!TextUtils.isEmpty(mPageId)) {
            PerfMonitor.getInstance().addExtraStr(javaClass.name, "page", mPageId)
        }
    }

    private fun initPageContainer() {
        val config = JDFeedPageConfig()
        // An explicit bundle id takes priority. The container then loads by that id with backup
        // support, using the module from the intent.
        if (pageBundleId.length > 0) {
            mTnLoadInfo = TNLoadInfo.create()
                .loadByBundleId(true)
                .bundleId(pageBundleId)
                .module(mTnModule)
                .supportBackup(true)
        } else {
            setTnLoadInfo()
        }
        // A local copy of the field allows a non-null smart cast; without load info the container
        // is not created.
        val mTnLoadInfo = this.mTnLoadInfo ?: return
        config.enablePullToRefresh = false
        config.setPageTnLoadInfo(mTnLoadInfo)
        config.setTnModule(mTnModule)
        config.setPageName(mPageName)
        // The skeleton is passed only when the intent supplied a non-empty one.
        if (!TextUtils.isEmpty(skeleton)) {
            config.skeleton = skeleton
        }
        feedContainer = JDFeedPageContainer(this, config)
    }

    // 深色模式切换时刷新背景并通知容器
    private fun adapterDarkChange() {
        // On each dark-mode change the background is re-applied with its light and dark colors,
        // then the container refreshes its own views.
        darkObserver = Observer<Int> {
            feedPageContainerView?.setBackgroundColor("#FFFFFF", "#1F1F1F")
            feedContainer?.onDarkModeChanged()
        }
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this, darkObserver)
    }

    private fun bindFeedData() {
        if (null == feedPageContainerView) {
            return
        }
        // Clearing first keeps a single container in the layout if this runs again.
        feedPageContainerView?.removeAllViews()
        feedPageContainerView?.addView(
            feedContainer,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        feedContainer?.setFeedPageParam(getFeedPageParam())
        feedContainer?.loadFeedData(false)
    }

    /**
     * Builds the request parameters. The params extra is parsed as JSON, and its nested "params"
     * object becomes the business request. A positive source or a non-empty sourceExt in that
     * object overrides the intent values. For example, params {"params":{"source":3}} with a
     * source extra of 1 yields source 3. If the nested object is missing, getJSONObject throws and
     * the error is ignored; openAppParam is then set but businessRequestParam is not.
     */
    fun getFeedPageParam(): JDFeedPageParam {
        val pageParam = JDFeedPageParam()
        if (!TextUtils.isEmpty(mOpenAppParam)) {
            try {
                val openAppParam = handleOpenAppParam()
                pageParam.openAppParam = openAppParam
                val businessRequestParam = openAppParam.getJSONObject(PARAM_PARAMS)
                pageParam.businessRequestParam = businessRequestParam
                if (businessRequestParam.optInt(PARAM_SOURCE) > 0) {
                    source = businessRequestParam.optInt(PARAM_SOURCE)
                }
                val sourceExt = businessRequestParam.optString(PARAM_SOURCE_EXT)
                if (!TextUtils.isEmpty(sourceExt)) {
                    mSourceExt = sourceExt
                }
            } catch (ignored: Exception) {

            }
        }
        if (!TextUtils.isEmpty(mFunctionId)) {
            pageParam.functionId = mFunctionId
        }
        if (!TextUtils.isEmpty(mBusinessParam)) {
            pageParam.businessParam = mBusinessParam
        }

        // The page id falls back to a fixed default when none was passed.
        pageParam.pageId = if (!TextUtils.isEmpty(mPageId)) mPageId else "JdFeedCommonPage"
        if (!TextUtils.isEmpty(mPageName)) {
            pageParam.pageName = mPageName
        }
        val source = this.source
        if (source > -1) {
            pageParam.source = source
        }
        if (!TextUtils.isEmpty(mSourceExt)) {
            pageParam.sourceExt = mSourceExt
        }
        if (!TextUtils.isEmpty(mTnModule)) {
            pageParam.pageModule = mTnModule
        }
        return pageParam
    }

    /**
     * Returns an empty object for an empty or unparsable string. The caller's getJSONObject then
     * throws, and that exception is caught there.
     */
    private fun handleOpenAppParam(): JSONObject {
        try {
            if (!TextUtils.isEmpty(mOpenAppParam)) {
                val appParamObj = JSONObject(mOpenAppParam)
                return appParamObj
            }
        } catch (ignored: Exception) {

        }
        return JSONObject()
    }

    /**
     * Tries the default bundle id first. It is kept only when the switch is on and the template is
     * available for the module; otherwise it is replaced by a load info built from a template id.
     */
    fun setTnLoadInfo() {
        mTnLoadInfo = TNLoadInfo.create().loadByBundleId(true)
            .bundleId("taroNativeSpace@jdrecommend@recommend_jdur_mini_product_page")
        val mTnLoadInfo = this.mTnLoadInfo
        if (SwitchConfig.isMiniProductUseBundleIdOn("switchSearchLoadWithBundleIdMiniProduct15260")
            && mTnLoadInfo != null && TaroNative.isTNAvailable(mTnModule, mTnLoadInfo, true)
        ) {
            return
        }
        setTnInfoWithConfigMap()
    }

    /**
     * 获取容器配置中的tnLoadInfo，缺失参数兜底
     */
    private fun setTnInfoWithConfigMap() {
        // The config is a JSON string with templateId, url and md5 keys. Parse errors are reported
        // and leave all three values empty.
        val recommendPageContainerConfig = MobileConfig.getRecommendPageContainerConfig()
        var templateId = ""
        var fileUrl = ""
        var fileMd5 = ""
        if (!TextUtils.isEmpty(recommendPageContainerConfig)) {
            //1、解析
            try {
                val containerConfig = JSONObject(recommendPageContainerConfig)
                templateId = containerConfig.optString("templateId")
                fileUrl = containerConfig.optString("url")
                fileMd5 = containerConfig.optString("md5")
            } catch (e: JSONException) {
                TnErrorReporter.reportError(e)
            }
        }
        // If any of the three values is empty, all three are replaced together, so a template id
        // is never paired with a file or checksum from another source.
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(fileMd5)) {
            //templateId、url、md5兜底处理，fallbakc
            templateId = "taroNativeSpace@jdrecommend@recommend_jdur_mini_product_page@15.5.0"
            fileUrl = "https://storage.example/public/product/recommend_mini_product_page/template.zip"
            fileMd5 = "f0d1f934360209309111e952bb68687a"
        }
        // This load info also enables lower-version and backup support.
        mTnLoadInfo = TNLoadInfo.create().templateId(templateId).fileMd5(fileMd5).fileUrl(fileUrl)
            .supportLowerVersion(true).supportBackup(true)
    }
}
