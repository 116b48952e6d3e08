package tn.pagerecycler;

import com.jd.silk.base.attribute.BaseViewStyles;

/**
 * Styles class.
 */
public final class PageRecyclerViewStyles extends BaseViewStyles {
}
