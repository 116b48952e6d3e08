package com.weltetia.common.XView2.v3.context

import android.app.Activity
import androidx.fragment.app.Fragment
import com.weltetia.common.XView2.v3.model.PageIdentity

/** Builds the [PageIdentity] of a page from its classes (full names, as the layer configs give them). */
object PageIdentities {

    @JvmStatic
    fun ofActivity(activity: Activity): PageIdentity = PageIdentity(activity.javaClass.name)

    @JvmStatic
    fun ofFragment(fragment: Fragment): PageIdentity =
        PageIdentity(fragment.activity?.javaClass?.name ?: "", fragment.javaClass.name)
}
