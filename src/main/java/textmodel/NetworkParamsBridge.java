package textmodel;

import com.jd.silk.base.attribute.BaseViewAttributes;

/**
 * Attributes of a TN text: the text, the most lines (0 or less: no limit), the smallest font
 * size auto-sizing may use, whether the font size shrinks to fit, the ellipsize mode ("middle"
 * puts the ellipsis in the middle).
 */
public class NetworkParamsBridge extends BaseViewAttributes {
    public String text;
    public int maxLines;
    public int minFontSize = 1;
    public boolean needAutoSize;
    public String ellipsizeMode;
}
