/*
 * Holds the string attribute values that TaroViewProperty.parseAttributes fills from integer-keyed
 * view data.
 */
package app.taro.view;

import com.jd.silk.base.attribute.BaseViewAttributes;

public final class TaroViewAttributes extends BaseViewAttributes {
    public String text;
    public String fontSize;
    public String color;
    public String backgroundColor;
    public String placeholder;
}
