package textmodel;

import com.jd.silk.base.attribute.BaseViewStyles;

/**
 * Styles of a TN text: font size px, font family, text colour, text overflow (1: ellipsis at the
 * end), text align (2 left, 3 centre, 4 right, 5 justify), vertical align (1 top, 2 centre,
 * 3 bottom), font weight, line height px.
 */
public class InteractionModule extends BaseViewStyles {
    public Float textSize;
    public String fontFamily;
    public Integer textColor;
    public int textOverflow;
    public int textAlign = 2;
    public int verticalAlign = 1;
    public String fontWeight;
    public Float lineHeight;
}
