/*
 * A transparent floor view that shows an H5 overlay layer while its host fragment is resumed and
 * removes it on pause, using router calls to an overlay module. update stores the floor model and
 * applies its height. onAttachedToWindow finds the host fragment, gets a fragment-scoped view
 * model and registers this view as the fragment's lifecycle observer in place of the one the view
 * model holds. onResume, onPause and onDestroy then send show and remove requests, with the view
 * model's resumeState flag letting only the first resume after a pause show the layer. Models
 * marked fromCache skip all of this.
 */
package com.jd.jdlite.lib.home.view.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.jd.jdlite.lib.home.model.entity.BabelXViewH5FloorModel
import com.jd.jdlite.lib.home.view.viewmodel.BabelXViewH5ViewModel
import com.jd.lib.babel.ifloor.entity.BabelScope
import com.jd.lib.babel.ifloor.ui.IFloorView
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog
import com.weltetia.app.mall.bundle.babeltools.depend.BabelSpUtil
import com.weltetia.cleanmvp.ui.BaseFragment
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.unification.router.JDRouterUtil

import java.net.URLEncoder

import org.json.JSONObject

/**
 * 悬浮挂件 - H5
 */

class BabelXViewH5FloorView<xViewFloorModel : BabelXViewH5FloorModel>(val mContext: Context) : FrameLayout(mContext), IFloorView<BabelXViewH5FloorModel>, DefaultLifecycleObserver {

    /**
     * Obtained per host fragment through ViewModelProvider, so views in the same fragment get the
     * same instance, which holds resumeState and the current observer.
     */
    private var babelXViewH5FloorViewModel: BabelXViewH5ViewModel? = null
    private var model: BabelXViewH5FloorModel? = null
    private var mFragment: BaseFragment? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
    }
    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val isFromCache: Boolean = model?.fromCache ?: false
        BabelLog.d("Babel_XView", "-----onResume--- fromCache = $isFromCache")
        if (isFromCache) { return }
        // If no view model was found, the safe call yields null, this check passes on every
        // resume, and the assignment below does nothing.
        if (babelXViewH5FloorViewModel?.resumeState != true) {
            babelXViewH5FloorViewModel?.resumeState = true
            // Clears any layer for the model's URL before deciding whether to show a new one.
            closeUmc()
            val urlLink: String? = model?.xViewUrlLink
            BabelLog.d("Babel_XView", "-----onResume--- url = $urlLink")
            if (urlLink.isNullOrEmpty()) {return}

            //24小时内已展示次数达到上限则不再展示
            var limitCount = model?.getLimitCount()?.toInt() ?: 0
            // A limit of 0 or less, or a missing one, skips the cap. The stored count only applies
            // within 24 hours of the stored boot-relative time. Example: stored 1,000,000 ms, now
            // 50,000,000 ms, difference 49,000,000 < 86,400,000, so with limit 3 and stored count
            // 3 nothing is shown. After a reboot, elapsedRealtime restarts below the stored time
            // and the count reads as 0.
            if (limitCount > 0) {
                val currentTime: Long = SystemClock.elapsedRealtime()
                val storedTimestamp: Long = BabelSpUtil.getLong("Babel_XViewH5_Set_Time", 0)
                var storedCount = 0
                if (storedTimestamp > 0 && currentTime >= storedTimestamp && currentTime - storedTimestamp < 24 * 60 * 60 * 1000L) {
                    storedCount = BabelSpUtil.getInt("Babel_XViewH5_Set_Count", 0)
                }
                BabelLog.d("Babel_XView", "-------showXViewH5 24小时次数超过限制--------storedCount = $storedCount")
                if (storedCount >= limitCount) {
                    return
                }
            }

            val hideNativeCloseBtn = model?.hideNativeCloseBtn()
            // Returns an empty string when the model has no provider data, so no layer is
            // requested.
            var urlParams = makeUmcUrlParams(urlLink)
            if (TextUtils.isEmpty(urlParams)) {return}

            // Payload sent to the overlay module: the full URL carrying umcParams and the
            // close-button flag.
            var obj = JSONObject()
            obj.put("url", urlParams)
            obj.put("hideNativeCloseBtn", hideNativeCloseBtn)
            val umcParams: String= obj.toString()

            routetTest("showLayer", umcParams, object : IXViewCallBack() {}) // showLayer
        }
    }

    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun initView(style: String?) {}

    /**
     * Height is parsed as a float and truncated, e.g. "120.7" gives 120 px. Blank, non-numeric or
     * non-positive values leave the layout params unchanged.
     */
    override fun update(babelScope: BabelScope, entity: BabelXViewH5FloorModel, position: Int) {
        model = entity
        entity?.let {
            val height: String? = it.getFloorHeight()
            val heightValue: Float? = height?.toFloatOrNull()
            if (heightValue != null && heightValue > 0) {
                val lp = layoutParams
                lp.height = heightValue.toInt()
                layoutParams = lp
            }
        }
    }

    /**
     * The JSON is percent-encoded here and then encoded again by appendQueryParameter, e.g. "{"
     * becomes %7B and then %257B.
     */
    private fun buildUrl(baseUrl: String, json: String): String {
        val jsonUrlEncode: String = jsonUrlEncoder(json)
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("umcParams", jsonUrlEncode).build().toString()
    }

    private fun closeUmc() {
        BabelLog.d("Babel_XView", "BabelXViewH5View --- closeUmc --")
        var obj = JSONObject()
        obj.put("url", model?.xViewUrlLink)
        val umcParams: String= obj.toString()
        routetTest("removeLayer", umcParams, object : IXViewCallBack() {}) // removeLayer
    }

    /**
     * Form encoding in UTF-8, so spaces become "+".
     */
    private fun jsonUrlEncoder(json: String?): String {
        return URLEncoder.encode(json, "UTF-8")
    }

    private fun makeUmcUrlParams(url: String): String {
        val params = model?.getProviderData()
        if (!params.isNullOrEmpty()) {
            val json: JSONObject = mapToJson(params) ?: return ""
            val jsonUrl = json.toString()
            if (!jsonUrl.isNullOrEmpty()) {
                return buildUrl(url, jsonUrl)
            }
        }
        return ""
    }

    /**
     * A null map gives an empty object. Any failure returns null, which makeUmcUrlParams turns
     * into an empty string.
     */
    private fun mapToJson(map: java.util.HashMap<String, String>?): JSONObject? {
        try {
            return JSONObject(map ?: emptyMap<String, String>())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Does nothing unless router jumps are enabled. The action name selects the module path, and
     * the callback passed here has no overrides.
     */
    private fun routetTest(actionName: String, xview2Params: String, iXViewCallBack: IXViewCallBack) {
        if (JDRouterUtil.isRouterJump()) {
            val bundle = Bundle()
            bundle.putString("args", xview2Params)

            JDRouter.to(mContext, "router://JDNXViewModule/$actionName")
                .extraObject("args", xview2Params)
                .callBackListener(iXViewCallBack)
                .open()
        }

    }

    /**
     * Resetting the flag lets the next onResume show the layer again.
     */
    override fun onPause(owner: LifecycleOwner) {
        BabelLog.d("Babel_XView", "BabelXViewH5View --- onPause --")
        val isFromCache: Boolean = model?.fromCache ?: false
        if (isFromCache) { return }
        babelXViewH5FloorViewModel?.resumeState = false
        closeUmc()
        super.onPause(owner)
    }

    /**
     * FragmentManager.findFragment throws when the view is not inside a fragment. The catch block
     * below then leaves the view model null.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            val isFromCache: Boolean = model?.fromCache ?: false
            BabelLog.d("Babel_XView", "BabelXViewH5View --- onAttachedToWindow --fromCache = $isFromCache ")
            if (isFromCache) {return}

            mFragment = FragmentManager.findFragment(this)
            if (mFragment != null) {
                babelXViewH5FloorViewModel = ViewModelProvider(mFragment!!).get(BabelXViewH5ViewModel::class.java)
                val observer = babelXViewH5FloorViewModel?.observer
                if (observer != null) {
                    mFragment?.lifecycle?.removeObserver(observer)
                }
                mFragment?.lifecycle?.addObserver(this)
                babelXViewH5FloorViewModel?.addObserver(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregisters the view model's stored observer from the fragment lifecycle and asks the view
     * model to drop it. Cached models skip this step.
     */
    override fun onDestroy(owner: LifecycleOwner) {

        val isFromCache: Boolean = model?.fromCache ?: false
        BabelLog.d("Babel_XView", "BabelXViewH5View --- onDestroy --fromCache = $isFromCache ")
        if (isFromCache) { return }

        try {
            mFragment = FragmentManager.findFragment(this)
            if (mFragment != null) {
                babelXViewH5FloorViewModel = ViewModelProvider(mFragment!!).get(BabelXViewH5ViewModel::class.java)
                val observer: DefaultLifecycleObserver? = babelXViewH5FloorViewModel?.observer
                if (observer != null) {
                    mFragment?.lifecycle?.removeObserver(observer)
                }
                babelXViewH5FloorViewModel?.removeObserver()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onDestroy(owner)
    }

}
