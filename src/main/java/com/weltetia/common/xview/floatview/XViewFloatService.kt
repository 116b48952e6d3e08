/*
 * Implements IXViewFloatView by forwarding float-view setup and log display to the
 * XViewFloatManager returned by getInstance.
 */
package com.weltetia.common.xview.floatview

import android.app.Application

import com.jd.xviewlib.service.IXViewFloatView

class XViewFloatService : IXViewFloatView {

    override fun initFloatView(mApplication: Application) {
        XViewFloatManager.getInstance().registerLifecycle(mApplication)
    }

    override fun showLog(log: String?) {
        XViewFloatManager.getInstance().showXViewLog(log)
    }
}
