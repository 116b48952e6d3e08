package com.weltetia.app.mall.bundle.taromodule.component

import android.view.View

/**
 * Told the page's root view once a traffic map view is attached, while it still asks for one.
 */
interface ITrafficMapDelegate {
    fun onFoundRootView(rootView: View)

    fun shouldFindRootView(): Boolean
}
