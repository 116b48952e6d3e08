/*
 * Defines the callbacks a host implements to react to an XView: root view visibility changes and
 * first visibility, image URLs to display, clicks and custom removal, each receiving the
 * JDXViewUIComponentBaseView concerned.
 */
package com.jd.xview

import com.jd.xview.event.XViewEvent
import com.jd.xview.view.JDXViewUIComponentBaseView

interface JDXViewDelegate {
    fun onVisibleChangedOnRootComponentView(xview: JDXViewUIComponentBaseView)
    fun onFirstVisibleOnRootComponentView(xview: JDXViewUIComponentBaseView)
    fun onDisplayImageUrl(xview: JDXViewUIComponentBaseView,imageUrl: String, imageUrlCallBack: (String) -> Unit)
    fun onClickComponentView(xview: JDXViewUIComponentBaseView, clickEvent: XViewEvent)
    fun onCustomRemoveXViewAction(xview: JDXViewUIComponentBaseView,callback: ((isRemove:Boolean, code:Int, msg:String, data:Map<String, Any>?) -> Unit))
}
