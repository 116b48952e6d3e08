/*
 * Holds a text input's style values, which TextInputProperty.parseStyles fills by string style id.
 * Fields never sent keep their defaults. lineHeight starts at 0 but becomes -1 when its value
 * cannot be read.
 */
package app.textinput;

import com.jd.silk.base.attribute.BaseViewStyles;

public final class TextInputStyles extends BaseViewStyles {
  public float textSize;
  public String fontFamily;
  public int textColor;
  public int textAlign;
  public String fontWeight;
  public int fontStyle;
  public float lineHeight = 0;

  @Override
  public String toString() {
    return "ViewGroupStyles{"
        + "textSize=" + textSize
        + ", fontFamily='" + fontFamily + '\''
        + ", textColor=" + textColor
        + ", textAlign='" + textAlign + '\''
        + ", lineHeight=" + lineHeight
        + ", fontWeight='" + fontWeight + '\''
        + '\''
        + '}';
  }
}
