/*
 * Empty style holder; scroll views use only the inherited base styles.
 */
package scrollview;

import com.jd.silk.base.attribute.BaseViewStyles;

public final class ScrollViewStyles extends BaseViewStyles {
}
