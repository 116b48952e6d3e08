/*
 * Ties the generic view-property base to this package's style, attribute and event types, and
 * fills them from integer-keyed values. The three custom methods each return a fresh empty holder.
 * parseAttributes and parseEvents then copy one key/value pair at a time into the holder they are
 * passed. Keys the switches do not list are ignored, so the field for an unlisted key stays as it
 * was.
 */
package app.taro.view;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

public final class TaroViewProperty extends BaseViewProperty<TaroViewStyles, TaroViewAttributes, TaroViewEvents> {
    public TaroViewProperty(JSONObject jSONObject) {
        super(jSONObject);
    }

    @Override // com.jd.silk.base.attribute.BaseViewProperty
    public final TaroViewAttributes customAttributes() {
        return new TaroViewAttributes();
    }

    @Override // com.jd.silk.base.attribute.BaseViewProperty
    public final TaroViewEvents customEvents() {
        return new TaroViewEvents();
    }

    @Override // com.jd.silk.base.attribute.BaseViewProperty
    public final TaroViewStyles customStyles() {
        return new TaroViewStyles();
    }

    @Override // com.jd.silk.base.attribute.BaseViewProperty
    public final void parseAttributes(TaroViewAttributes taroViewAttributes, int key, Object value) {
        // Each listed key writes exactly one string field, passing an empty string as the default,
        // and a repeated key overwrites the earlier value.
        switch (key) {
            case 78:
                taroViewAttributes.placeholder = TNJSONUtils.optString(value, "");
                return;
            case 132:
                taroViewAttributes.fontSize = TNJSONUtils.optString(value, "");
                return;
            case 133:
                taroViewAttributes.color = TNJSONUtils.optString(value, "");
                return;
            case 134:
                taroViewAttributes.backgroundColor = TNJSONUtils.optString(value, "");
                return;
            case 137:
                taroViewAttributes.text = TNJSONUtils.optString(value, "");
                return;
            default:
                return;
        }
    }

    @Override // com.jd.silk.base.attribute.BaseViewProperty
    public final void parseEvents(TaroViewEvents taroViewEvents, int key, Object value) {
        // Only key 139 is handled, with 0 passed as the default when it is read; if that key never
        // arrives, index keeps its initial -1.
        if (key != 139) {
            return;
        }
        taroViewEvents.index = TNJSONUtils.optLong(value, 0L);
    }
}
