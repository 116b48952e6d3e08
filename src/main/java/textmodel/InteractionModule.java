package textmodel;

import com.jd.silk.base.attribute.BaseViewStyles;

/**
 * Styles of a TN text: a font size px, b font family, c text colour, d text overflow (1: ellipsis
 * at the end), e text align (2 left, 3 centre, 4 right, 5 justify), f vertical align (1 top,
 * 2 centre, 3 bottom), g font weight, h line height px.
 */
public class InteractionModule extends BaseViewStyles {
    public Float a;
    public String b;
    public Integer c;
    public int d;
    public int e = 2;
    public int f = 1;
    public String g;
    public Float h;
}
