/*
 * Empty style holder, so that RecyclerViewProperty can create and cast its own style type.
 */
package app.listconfig;

import com.jd.silk.base.attribute.BaseViewStyles;

public final class RecyclerViewStyles extends BaseViewStyles {

}
