package com.weltetia.common.XView2.v3.context

import com.weltetia.common.XView2.v3.model.PageIdentity
import java.lang.ref.WeakReference

/**
 * One page (an Activity or a Fragment) as the dispatchers and the renderer see it: the owner, held
 * weakly, its identity for layer matching, and the tag that ties its layers to its lifecycle.
 */
class PageContext(
    val owner: WeakReference<out Any>,
    val identity: PageIdentity,
    val ownerTag: String
) {
    /** Layers shown on a page are found again on its enter, leave and destroy by this tag. */
    val pageTag: String get() = ownerTag

    override fun toString(): String = "PageContext($ownerTag, $identity)"
}
