/*
 * Style container for the pager, with no fields beyond its base.
 */
package app.viewpager2;

import com.jd.silk.base.attribute.BaseViewStyles;

public final class ViewPagerStyles extends BaseViewStyles {
}
