/*
 * Parses a text view's props from JSON into two holders: customStyles and customAttributes each
 * return a new empty one, and parseAttributes and parseStyles set one field for each recognised
 * key, attributes keyed by number and styles by numeric string. Unlisted keys are ignored, leaving
 * that field at its initial value.
 */
package textmodel;

import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

/**
 * The parsed props of a TN text, with the same keys as the other text views: attributes 4 text,
 * 17 max lines, 34 auto size, 35 min font size; styles "49" font size, "50" font family,
 * "51" colour, "52" text overflow, "53" text align, "54" vertical align, "55" line height,
 * "61" font weight.
 */
public class ActivityKeys extends BaseViewProperty<InteractionModule, NetworkParamsBridge, BaseViewEvents> {

    public ActivityKeys(JSONObject data) {
        super(data);
    }

    @Override
    public InteractionModule customStyles() {
        return new InteractionModule();
    }

    @Override
    public NetworkParamsBridge customAttributes() {
        return new NetworkParamsBridge();
    }

    @Override
    public void parseAttributes(NetworkParamsBridge attributes, int key, Object value) {
        switch (key) {
            case 4:
                // The fallback here is an empty string, whereas fontFamily and fontWeight fall
                // back to null.
                attributes.text = TNJSONUtils.getString(value, "");
                break;
            case 17:
                // Fallback 0 counts as no line limit in the attributes class.
                attributes.maxLines = TNJSONUtils.getInt(value, 0);
                break;
            case 34:
                attributes.needAutoSize = TNJSONUtils.getBoolean(value, false);
                break;
            case 35:
                // Fallback 1 equals minFontSize's initial value.
                attributes.minFontSize = TNJSONUtils.getInt(value, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void parseStyles(InteractionModule styles, String key, Object value) {
        switch (key) {
            case "49":
                // Fallback -1, while an absent key leaves this Float field null; lineHeight
                // behaves the same.
                styles.textSize = TNJSONUtils.getFloat(value, -1f);
                break;
            case "50":
                styles.fontFamily = TNJSONUtils.getString(value, null);
                break;
            case "51":
                styles.textColor = TNJSONUtils.getInt(value, 0);
                break;
            case "52":
                styles.textOverflow = TNJSONUtils.getInt(value, 0);
                break;
            case "53":
                // Fallbacks 2 here and 1 for verticalAlign equal those fields' initial values,
                // left and top in the styles class's codes.
                styles.textAlign = TNJSONUtils.getInt(value, 2);
                break;
            case "54":
                styles.verticalAlign = TNJSONUtils.getInt(value, 1);
                break;
            case "55":
                styles.lineHeight = TNJSONUtils.getFloat(value, -1f);
                break;
            case "61":
                styles.fontWeight = TNJSONUtils.getString(value, null);
                break;
            default:
                break;
        }
    }
}
