/*
 * Handler ids for text input events, each -1 until parseEvents sets it.
 */
package app.textinput;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class TextInputEvents extends BaseViewEvents {
  public long onTextChange = -1;
  public long onFocus = -1;
  public long onBlur = -1;
  public long onConfirm = -1;
}
