package textmodel;

import com.jd.silk.base.attribute.BaseViewAttributes;

/**
 * Attributes of a TN text: a the text, b the most lines (0 or less: no limit), c the smallest font
 * size auto-sizing may use, d whether the font size shrinks to fit, e the ellipsize mode ("middle"
 * puts the ellipsis in the middle).
 */
public class NetworkParamsBridge extends BaseViewAttributes {
    public String a;
    public int b;
    public int c = 1;
    public boolean d;
    public String e;
}
