/*
 * Registers an init task named initXView2Task with no dependencies; it installs the XView manager,
 * passing the context only when it is an Application and null otherwise.
 */
package com.weltetia.app.mall.init.xview

import android.app.Application
import android.content.Context
import com.weltetia.app.mall.init.JDInitTask
import com.weltetia.app.mall.init.JDInitTaskAnno
import com.weltetia.common.XView2.v3.api.XViewManager

@JDInitTaskAnno(name = "initXView2Task")
class XView2Init : JDInitTask {

    override fun dependencies(): List<String?> {
        return ArrayList()
    }

    override fun init(context: Context?) {
        XViewManager.install(context as? Application)
    }

}
