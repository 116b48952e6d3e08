/*
 * Parses an image node's JSON into ImageAttributes, ImageEvents and ImageStyles, mapping integer
 * type codes to fields. parseEvents, parseAttributes and parseStyles cast their argument to the
 * image types, so they need the objects made by this class's custom factories. parseProperty
 * stores the TNContext before delegating to the base parser, because the image source attribute
 * resolves its URL through that context. isGifFix scans the raw attribute array on its own,
 * separately from this parsing.
 */
package app.image2;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TNJSONUtils;
import com.jd.taronative.utils.TaroNativeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ImageProperty extends BaseViewProperty {

  public ImageProperty(JSONObject vNode) {
    super(vNode);
  }

  /**
   * Null until parseProperty runs.
   */
  public TNContext context;
  /**
   * Set by isGifFix, and keeps its last parsed value between calls.
   */
  public String gifFix;

  // Looks for attribute 43 (a JSON object) and reads its "gif-fix" flag.
  public final boolean isGifFix() {
    // Each entry is a [type, value] pair. Entries that are not two-element arrays are skipped.
    if (attributes != null && attributes.length() != 0) {
      int length = attributes.length();
      for (int i = 0; i < length; i++) {
        JSONArray optJSONArray = attributes.optJSONArray(i);
        if (optJSONArray != null && optJSONArray.length() == 2) {
          int type = optJSONArray.optInt(0);
          Object value = optJSONArray.opt(1);
          // The loop does not stop at the first match, so the last type-43 entry wins.
          if (type == 43) {
            try {
              // A value that is missing or is not JSON object text throws here. The exception is
              // ignored, so gifFix keeps its earlier value.
              JSONObject jsonObject = new JSONObject(TNJSONUtils.optString(value, null));
              gifFix = jsonObject.optString("gif-fix", "");
            } catch (Throwable ignore) {
              // no-op
            }
          }
        }
      }
    }
    // {"gif-fix":"1"} gives true. A missing key gives "", which gives false.
    return "1".equals(gifFix);
  }

  @Override
  public final BaseViewEvents customEvents() {
    return new ImageEvents();
  }

  @Override
  public final BaseViewAttributes customAttributes() {
    return new ImageAttributes();
  }

  @Override
  public final BaseViewStyles customStyles() {
    return new ImageStyles();
  }

  @Override
  public final void parseProperty(TNContext context) {
    this.context = context;
    super.parseProperty(context);
  }

  @Override
  public final void parseEvents(BaseViewEvents events, int type, Object value) {
    ImageEvents imgEvent = (ImageEvents) events;
    switch (type) {
      case 47:
        // A value that cannot be read becomes 0, not the -1 default of these fields.
        imgEvent.firstEventId = TNJSONUtils.optLong(value, 0);
        break;
      case 48:
        imgEvent.secondEventId = TNJSONUtils.optLong(value, 0);
        break;
      case 73:
        imgEvent.thirdEventId = TNJSONUtils.optLong(value, 0);
        break;
      case 9:
        imgEvent.clickId = TNJSONUtils.optLong(value, 0);
        // falls through: the click id is also stored as long-click id
      case 56:
        imgEvent.longClickId = TNJSONUtils.optLong(value, 0);
        break;
    }
  }

  @Override
  public final void parseAttributes(BaseViewAttributes attr, int type, Object value) {
    ImageAttributes imgAttr = (ImageAttributes) attr;
    switch (type) {
      case 1: {
        String src = TNJSONUtils.optString(value, "");
        // This needs the context set by parseProperty. Before that call, context is null.
        imgAttr.imageUrl = TaroNativeUtils.getImageUrl(context, src);
        break;
      }
      case 2: {
        String scaleType = TNJSONUtils.optString(value, "");
        // An empty or unknown mode, like "fit", falls back to FIT_CENTER.
        ImageView.ScaleType type1 = ImageView.ScaleType.FIT_CENTER;
        if (!TextUtils.isEmpty(scaleType)) {
          switch (scaleType) {
            case "stretch":
              type1 = ImageView.ScaleType.FIT_XY;
              break;
            case "fill":
              type1 = ImageView.ScaleType.CENTER_CROP;
              break;
            case "fit":
            default:
              break;
          }
        }
        imgAttr.scaleType = type1;
        break;
      }
      case 3: {
        imgAttr.altText = TNJSONUtils.optString(value, "");
        break;
      }
      case 68:
        imgAttr.radius = TNJSONUtils.optInt(value, 0);
        break;
      case 33: {
        int color = TNJSONUtils.optInt(value, 0);
        // SRC_IN paints the color only where the image has pixels, keeping the image's alpha.
        imgAttr.colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        break;
      }
      case 122: {
        imgAttr.placeholder = TNJSONUtils.optString(value, null);
        break;
      }
      case 123: {
        imgAttr.background = TNJSONUtils.optString(value, null);
        break;
      }
      case 147: {
        imgAttr.tag = TNJSONUtils.optString(value, null);
        break;
      }
      case 138: {
        imgAttr.link = TNJSONUtils.optString(value, null);
        break;
      }
      case 148: {
        // Defaults to -1 when the value cannot be read, unlike the 0 default of radius.
        imgAttr.duration = TNJSONUtils.optInt(value, -1);
        break;
      }
      case 97: {
        boolean isPercent = false;
        // "50%" becomes "50" and then 0.5f with the flag true. A non-numeric part before the %
        // makes Float.valueOf throw NumberFormatException. Numbers and other strings go through
        // optFloat with a default of 0.
        if (value instanceof String && ((String) value).endsWith("%")) {
          isPercent = true;
          String widthString = ((String) value).substring(0, ((String) value).length() - 1);
          imgAttr.width = new Pair<>(Float.valueOf(widthString) / 100, isPercent);
        } else {
          imgAttr.width = new Pair<>(TNJSONUtils.optFloat(value, 0.0f), isPercent);
        }
        break;
      }
      case 98: {
        boolean isPercent = false;
        // The same percent handling as width: "25%" becomes 0.25f with the flag true.
        if (value instanceof String && ((String) value).endsWith("%")) {
          isPercent = true;
          String heightString = ((String) value).substring(0, ((String) value).length() - 1);
          imgAttr.height = new Pair<>(Float.valueOf(heightString) / 100, isPercent);
        } else {
          imgAttr.height = new Pair<>(TNJSONUtils.optFloat(value, 0.0f), isPercent);
        }
        break;
      }
    }
  }

  @Override
  public final void parseStyles(BaseViewStyles styles, String key, Object value) {
    // The cast makes a styles object of any other type fail here before the base parser runs.
    super.parseStyles((ImageStyles) styles, key, value);
  }
}
