/*
 * Holds a text input's attribute values, which TextInputProperty.parseAttributes fills by numeric
 * attribute id. A field whose attribute never arrives keeps its Java default. The exceptions are
 * type, which starts as plain text, and confirmType, which starts at 0.
 */
package app.textinput;

import android.text.InputType;

import com.jd.silk.base.attribute.BaseViewAttributes;

public final class TextInputAttributes extends BaseViewAttributes {
  public String text;
  public String placeholder;
  public int placeholderTextColor;
  // EditorInfo.IME_ACTION_* value, 0 when not set
  public int confirmType = 0;
  public boolean focus;
  public int type = InputType.TYPE_CLASS_TEXT;
  /**
   * Integer.MAX_VALUE when the sent value cannot be read as an int, and 0 when it is never sent.
   */
  public int maxLength;
  public float placeholderTextSize;
  // font weight transform
  public int placeholderTextWeight;
  public int maxLines;
  public boolean autoFocus;
  public boolean disabled;
  @Override
  public String toString() {
    return "TextInputAttributes{"
        + "text='" + text + '\''
        + ", placeholder='" + placeholder + '\''
        + ", placeholderTextColor='" + placeholderTextColor + '\''
        + ", confirmType='" + confirmType + '\''
        + ", focus='" + focus + '\''
        + ", type=" + type
        + ", maxLength=" + maxLength
        +", placeholderTextSize='" + placeholderTextSize + '\''
        +", placeholderTextWeight='" + placeholderTextWeight + '\''
        + '}';
  }
}
