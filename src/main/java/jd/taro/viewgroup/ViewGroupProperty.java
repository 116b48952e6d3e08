/*
 * Parses a view group's JSON description into this package's styles, attributes and events types.
 * The custom factory methods supply the concrete objects. The parse methods cast their argument
 * back to those types and fill one field per recognised key: integer keys select attributes, and
 * string keys select styles.
 */
package jd.taro.viewgroup;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;
import com.jd.taronative.utils.TaroNativeUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ViewGroupProperty extends BaseViewProperty {

    public ViewGroupProperty(JSONObject json) {
        super(json);
    }

    @Override
    public BaseViewStyles customStyles() {
        return new ViewGroupStyles();
    }

    @Override
    public BaseViewAttributes customAttributes() {
        return new ViewGroupAttributes();
    }

    @Override
    public BaseViewEvents customEvents() {
        return new ViewGroupEvents();
    }

    @Override
    public void parseAttributes(BaseViewAttributes a, int uniKey, Object value) {
        // The cast expects the object created by customAttributes; any other type throws
        // ClassCastException.
        ViewGroupAttributes attributes = (ViewGroupAttributes) a;
        switch (uniKey) {
            case 15:
                attributes.nodes = TNJSONUtils.getString(value, null);
                // Drops the cached array so the next getNodesArray call parses the new string.
                attributes.nodesArray = null;
                break;
            case 17:
                attributes.maxLines = TNJSONUtils.getInt(value, 0);
                break;
            case 35:
                // minFontSize is given a fallback of 1, while maxLines falls back to 0.
                attributes.minFontSize = TNJSONUtils.getInt(value, 1);
                break;
            case 34:
                attributes.needAutoSize = TNJSONUtils.getBoolean(value, false);
                break;
            case 141:
                attributes.maxFontSize = TNJSONUtils.getFloat(value, 0f);
                break;
            // Unrecognised keys are ignored and leave every field unchanged.
            default:
                break;
        }

    }

    @Override
    public void parseStyles(@NotNull BaseViewStyles s, String uniKey, Object value) {
        // Same cast rule as parseAttributes, expecting the object created by customStyles.
        ViewGroupStyles styles = (ViewGroupStyles) s;
        switch (uniKey) {
            case "49":
                // A fallback of -1, or any size that is not positive, is replaced by 14 dp
                // converted to pixels. For example, a value of 0 becomes dp2px(14).
                styles.textSize = TNJSONUtils.getFloat(value, -1f);
                if (styles.textSize == null || styles.textSize <= 0) {
                    styles.textSize = TaroNativeUtils.dp2px(14f);
                }
                break;
            case "51":
                styles.textColor = TNJSONUtils.getInt(value, 0);
                break;
            case "50":
                styles.fontFamily = TNJSONUtils.getString(value, null);
                break;
            case "52":
                styles.textOverflow = TNJSONUtils.getInt(value, 0);
                break;
            case "53":
                // textAlign falls back to 2 and verticalAlign to 1, the values noted on their
                // fields.
                styles.textAlign = TNJSONUtils.getInt(value, 2);
                break;
            case "54":
                styles.verticalAlign = TNJSONUtils.getInt(value, 1);
                break;
            case "55":
                // The parse fallback is -1, while a style whose key never appears keeps its field
                // default of 0.
                styles.lineHeight = TNJSONUtils.getFloat(value, -1f);
                break;
            case "61":
                styles.fontWeight = TNJSONUtils.getString(value, null);
                break;
            default:
                break;
        }
    }


    @Override
    public String toString() {
        return "ViewGroupProperty{" +
                "data=" + data +
                ", styles=" + styles +
                ", attributes=" + attributes +
                ", events=" + events +
                ", styleBean=" + styleBean +
                ", attributesBean=" + attributesBean +
                ", eventBean=" + eventBean +
                '}';
    }
}
