/*
 * Provides a fragment with no content: onCreate builds an empty LinearLayout once, and
 * onCreateView returns that same view.
 */
package com.jd.lib.ttt.frame.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

/**
 * 空fragment
 */
class EmptyFragment : Fragment() {

    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // rootView is a public var, so a view assigned before onCreate is kept rather than
        // replaced.
        if (rootView == null) {
            rootView = LinearLayout(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return rootView
    }
}
