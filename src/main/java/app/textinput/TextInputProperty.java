/*
 * Turns a text input's raw JSON data into typed attribute, event and style holders. The
 * constructor passes the data to the base class, and the three factory methods supply the concrete
 * holder types. The parse methods switch on numeric attribute and event ids and on string style
 * ids, and they ignore unknown ids. Each value is converted with TNJSONUtils and a fallback, and
 * only fields named by incoming ids are written.
 */
package app.textinput;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;
import com.jd.taronative.utils.TaroNativeUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class TextInputProperty extends BaseViewProperty {
  public TextInputProperty(JSONObject data) {
    super(data);
  }

  @Override
  public BaseViewAttributes customAttributes() {
    return new TextInputAttributes();
  }

  @Override
  public BaseViewEvents customEvents() {
    return new TextInputEvents();
  }

  @Override
  public BaseViewStyles customStyles() {
    return new TextInputStyles();
  }

  @Override
  public void parseAttributes(BaseViewAttributes attributes, int attrId, Object value) {
    // A holder of any other type would throw ClassCastException here, so it must come from
    // customAttributes.
    TextInputAttributes textInputAttributes = (TextInputAttributes) attributes;
    switch (attrId) {
      case 129:
        textInputAttributes.autoFocus = TNJSONUtils.optBoolean(value, false);
        break;
      case 4:
        textInputAttributes.text = TNJSONUtils.optString(value, "");
        break;
      case 5:
        textInputAttributes.placeholder = TNJSONUtils.optString(value, "");
        break;
      case 6:
        textInputAttributes.placeholderTextColor = TNJSONUtils.optInt(value,
            Color.BLACK);
        break;
      case 7:
        String confirmType = TNJSONUtils.optString(value, "");
        // confirmType is reset before matching, so an unknown or empty string leaves 0 rather than
        // an earlier action. For example, "search" gives IME_ACTION_SEARCH.
        textInputAttributes.confirmType = 0;
        switch (confirmType) {
          case "send":
            textInputAttributes.confirmType = EditorInfo.IME_ACTION_SEND;
            break;
          case "search":
            textInputAttributes.confirmType = EditorInfo.IME_ACTION_SEARCH;
            break;
          case "next":
            textInputAttributes.confirmType = EditorInfo.IME_ACTION_NEXT;
            break;
          case "go":
            textInputAttributes.confirmType = EditorInfo.IME_ACTION_GO;
            break;
          case "done":
            textInputAttributes.confirmType = EditorInfo.IME_ACTION_DONE;
            break;
          case "previous":
            textInputAttributes.confirmType = EditorInfo.IME_ACTION_PREVIOUS;
            break;
          case "none":
            textInputAttributes.confirmType = EditorInfo.IME_ACTION_NONE;
            break;
        }
        break;
      case 8:
        // Focus is true only for the integer 1. Any other number, or a value that cannot be read,
        // gives false.
        textInputAttributes.focus = TNJSONUtils.optInt(value, 0) == 1;
        break;
      case 49:
        String inputType = TNJSONUtils.optString(value, "");
        // type also resets to plain text, so unknown names fall back to it. "digit" maps to the
        // phone class. "password" combines the text class with the password variation flag.
        textInputAttributes.type = InputType.TYPE_CLASS_TEXT;
        switch (inputType) {
          case "number":
            textInputAttributes.type = InputType.TYPE_CLASS_NUMBER;
            break;
          case "digit":
            textInputAttributes.type = InputType.TYPE_CLASS_PHONE;
            break;
          case "password":
            textInputAttributes.type = InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            break;
          default:
            break;
        }
        break;
      case 53:
        textInputAttributes.maxLength = TNJSONUtils.optInt(value,
            Integer.MAX_VALUE);
        break;
      case 54:
        // The fallback is 14 dp converted to pixels, so this field holds a pixel size.
        textInputAttributes.placeholderTextSize = TNJSONUtils.optFloat(value,
            TaroNativeUtils.dp2px(14f));
        break;
      case 55:
        // Anything but the exact string bold, including a missing value, gives Typeface.NORMAL.
        boolean isBold = "bold".equals(TNJSONUtils.optString(value, null));
        textInputAttributes.placeholderTextWeight = isBold ? Typeface.BOLD : Typeface.NORMAL;
        break;
      case 128:
        textInputAttributes.maxLines = TNJSONUtils.optInt(value, 0);
        break;
      case 127:
        textInputAttributes.disabled = TNJSONUtils.optBoolean(value, false);
        break;
      default:
    }
  }

  @Override
  public void parseEvents(BaseViewEvents events, int eventId, Object value) {
    TextInputEvents textInputEvents = (TextInputEvents) events;
    switch (eventId) {
      case 10:
        textInputEvents.onTextChange = TNJSONUtils.optLong(value, -1);
        break;
      case 11:
        textInputEvents.onFocus = TNJSONUtils.optLong(value, -1);
        break;
      case 50:
        textInputEvents.onBlur = TNJSONUtils.optLong(value, -1);
        break;
      case 51:
        textInputEvents.onConfirm = TNJSONUtils.optLong(value, -1);
        break;
      default:
    }
  }

  @Override
  public void parseStyles(@NotNull BaseViewStyles styles, String stylesId, Object value) {
    // Style ids are strings here, unlike the numeric ids used for attributes and events.
    TextInputStyles textInputStyles = (TextInputStyles) styles;
    switch (stylesId) {
      case "49":
        // A missing, unreadable or non-positive size becomes 14 dp converted to pixels.
        textInputStyles.textSize = TNJSONUtils.optFloat(value, -1f);
        if (textInputStyles.textSize <= 0) {
          textInputStyles.textSize = TaroNativeUtils.dp2px(14f);
        }
        break;
      case "51":
        textInputStyles.textColor = TNJSONUtils.optInt(value, 0);
        break;
      case "53":
        textInputStyles.textAlign = TNJSONUtils.optInt(value, 2);
        break;
      case "55":
        // A line height that cannot be read is stored as -1.
        textInputStyles.lineHeight = TNJSONUtils.optFloat(value, -1f);
        break;
      case "61":
        textInputStyles.fontWeight = TNJSONUtils.optString(value, null);
        break;
      case "50":
        textInputStyles.fontFamily = TNJSONUtils.optString(value, null);
        break;
      case "54":
        textInputStyles.fontStyle = TNJSONUtils.optInt(value, 1);
        break;
      default:
    }
  }

  @Override
  public String toString() {
    return "ViewGroupProperty{"
        + "data=" + data
        + ", styles=" + styles
        + ", attributes=" + attributes
        + ", events=" + events
        + ", styleBean=" + styleBean
        + ", attributesBean=" + attributesBean
        + ", eventBean=" + eventBean
        + '}';
  }
}
