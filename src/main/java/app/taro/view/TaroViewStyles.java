/*
 * Declares no members; it serves as TaroViewProperty's style type.
 */
package app.taro.view;

import com.jd.silk.base.attribute.BaseViewStyles;

public final class TaroViewStyles extends BaseViewStyles {
}
