/*
 * Holds a page's match kind, page key and scope as one value with equality over all three fields,
 * so it can serve as a hash key or set element.
 */
package app.cache3

import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.model.MatchKind

class PageDescriptor(
    val kind: MatchKind,
    val pageKey: String,
    val scope: LayerConfig.Scope
) {
    /**
     * A reference match returns early. Any object that is not a PageDescriptor is never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageDescriptor) return false
        return kind == other.kind && pageKey == other.pageKey && scope == other.scope
    }

    /**
     * Combines the same three fields as equals with a multiplier of 31, so equal descriptors hash
     * the same.
     */
    override fun hashCode(): Int {
        var result = kind.hashCode()
        result = 31 * result + pageKey.hashCode()
        result = 31 * result + scope.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageDescriptor(kind=$kind, pageKey=$pageKey, scope=$scope)"
    }
}
