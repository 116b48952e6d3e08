/*
 * Hosts an XWin page controller inside a fragment. The page bundle arrives through newInstance or
 * setArguments, and the UI adapter must be set before the view is created. Each onCreateView
 * destroys any earlier controller and builds a fresh one from the bundle, then loads the bundle's
 * "url". Activity-result, permission and pause/resume/destroy callbacks are forwarded to whichever
 * controller is current.
 */
package com.jd.libs.xwin.base.halfsheet

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jd.libs.xwin.JDWebSdk
import com.jd.libs.xwin.base.controller.IPageController
import com.jd.libs.xwin.base.controller.JoyUIAdapter
import com.jd.libs.xwin.base.controller.XWinPageFactory

class XWinHalfSheetFragment : Fragment() {
    private var page: IPageController? = null
    private var uiAdapter: JoyUIAdapter? = null
    private var pageBundle: Bundle? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        page?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a bundle no page is built and the fragment has no view.
        pageBundle?.let {
            page?.onDestroy()
            page = XWinPageFactory.with(requireContext())
                .bundle(it)
                .uiAdapter(uiAdapter)
                .build()
            page?.setBackgroundColor(Color.WHITE)
            // A non-empty "container_type" changes the user agent before the URL loads.
            val containerType = pageBundle?.getString("container_type", "") ?: ""
            if (containerType.isNotEmpty()) {
                val webOption = JDWebSdk.getInstance().webOption
                var userAgent: String? = webOption?.userAgent ?: ""
                page?.let {
                    // The SDK's user agent, then "cType/<type>;", then the page's original agent:
                    // base "UA " with type "half" gives "UA cType/half;" followed by the original.
                    userAgent += "cType/$containerType;" + it.orgUserAgent
                    it.userAgent = userAgent
                }
            }
            page?.loadUrl(pageBundle?.getString("url"))
            return page?.pageView
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        page?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        page?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        page?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        page?.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Keeps the bundle in a field too, so onCreateView can use it.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        pageBundle = args
    }

    fun setUIAdapter(delegate: JoyUIAdapter?) {
        this.uiAdapter = delegate
    }

    fun getIPageController(): IPageController? = page

    companion object {
        fun newInstance(bundle: Bundle): XWinHalfSheetFragment {
            val result = XWinHalfSheetFragment()
            // Sets only the field, not the fragment's arguments.
            result.pageBundle = bundle
            return result
        }
    }
}
