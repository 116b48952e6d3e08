/*
 * Adds nothing to BaseViewStyles, so image styles are parsed as base styles.
 */
package app.image2;

import com.jd.silk.base.attribute.BaseViewStyles;

public final class ImageStyles extends BaseViewStyles {

}
