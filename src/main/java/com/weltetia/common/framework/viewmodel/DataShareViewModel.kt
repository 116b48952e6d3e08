/*
 * Keeps page-entry tracking data for one activity: recordEnter copies the entry, container type
 * and source into linkData, recordCreate and recordResume stamp wall-clock milliseconds under
 * their own keys, and recordEnterFragment stores a fragment reference, each call replacing the
 * last. Because get scopes the instance to the fragment's activity, every fragment of that
 * activity shares one map.
 */
package com.weltetia.common.framework.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.fulllink.FullLinkEnterData

class DataShareViewModel : ViewModel() {

    val linkData = HashMap<String, Any?>()

    var firstEnterFragment: Fragment? = null

    fun recordEnter(enterData: FullLinkEnterData) {
        linkData["ttt_enter_page"] = enterData.enter
        linkData["ttt_page_container_type"] = enterData.containerType
        linkData["ttt_page_source"] = enterData.sourceType
    }

    fun recordCreate() {
        linkData["ttt_page_onCreate"] = System.currentTimeMillis()
    }

    fun recordEnterFragment(fragment: Fragment?) {
        firstEnterFragment = fragment
    }

    fun recordResume() {
        linkData["ttt_page_onResume"] = System.currentTimeMillis()
    }

    companion object {
        /**
         * Returns null for a null fragment or when any Throwable is thrown, for example when
         * requireActivity is called on a fragment that is not attached to an activity.
         */
        fun get(fragment: Fragment?): DataShareViewModel? {
            return try {
                if (fragment == null) {
                    null
                } else {
                    ViewModelProvider(fragment.requireActivity()).get(DataShareViewModel::class.java)
                }
            } catch (e: Throwable) {
                null
            }
        }
    }
}
