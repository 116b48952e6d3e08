/*
 * Turns a JSON property object into the list view's attribute, style and event holders. The
 * constructor passes the object to the base class, the custom factories supply the concrete
 * holders, and the parse methods receive one key and value at a time and copy them into the
 * matching field. Attributes and events are chosen by integer key, and unknown keys fall through
 * to default and are ignored. Each parse method casts its holder argument, so it must be the
 * instance created by the matching factory.
 */
package app.listconfig;

import android.text.TextUtils;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

public final class RecyclerViewProperty extends BaseViewProperty {

    public RecyclerViewProperty(JSONObject property) {
        super(property);
    }

    @Override
    public BaseViewAttributes customAttributes() {
        return new RecyclerViewAttributes();
    }

    @Override
    public BaseViewStyles customStyles() {
        return new RecyclerViewStyles();
    }

    @Override
    public BaseViewEvents customEvents() {
        return new RecyclerViewEvents();
    }

    @Override
    public void parseStyles(BaseViewStyles styles, String key, Object value) {
        // The cast only checks the holder type. Parsing itself is left to the base class, since
        // RecyclerViewStyles adds no fields.
        super.parseStyles((RecyclerViewStyles) styles, key, value);
    }

    @Override
    public void parseAttributes(BaseViewAttributes attributes, int key, Object value) {
        RecyclerViewAttributes recyclerViewAttributes = (RecyclerViewAttributes) attributes;
        // Each case converts the value with TNJSONUtils and a fallback. For most keys the fallback
        // equals the field's initial value.
        switch (key) {
            case 201:
                recyclerViewAttributes.firstPageSize = TNJSONUtils.optInt(value, 0);
                break;
            case 202:
                recyclerViewAttributes.dataSize = TNJSONUtils.optInt(value, 0);
                break;
            case 203:
                recyclerViewAttributes.loadBufferSize = TNJSONUtils.optInt(value, 0);
                break;
            case 82:
                recyclerViewAttributes.buildId = TNJSONUtils.optInt(value, 0);
                break;
            case 80:
                recyclerViewAttributes.orientation = TNJSONUtils.optInt(value, 0);
                break;
            case 102:
                recyclerViewAttributes.autoplay = TNJSONUtils.optBoolean(value, false);
                break;
            case 103:
                recyclerViewAttributes.interval = TNJSONUtils.optInt(value, 2000);
                break;
            case 104:
                recyclerViewAttributes.pagingEnabled = TNJSONUtils.optBoolean(value, false);
                break;
            case 96:
                recyclerViewAttributes.spanCount = TNJSONUtils.optInt(value, 1);
                break;
            case 60:
                recyclerViewAttributes.bounces = TNJSONUtils.optBoolean(value, true);
                break;
            case 114:
                recyclerViewAttributes.autoplayCount = TNJSONUtils.optInt(value, 1);
                break;
            case 116:
                recyclerViewAttributes.nestScroll = TNJSONUtils.optBoolean(value, true);
                break;
            case 136:
                recyclerViewAttributes.scrollMode = TNJSONUtils.optInt(value, 1);
                break;
            case 130:
                recyclerViewAttributes.isCircular = TNJSONUtils.optBoolean(value, false);
                //同一个值也会被解析为scrollMode
                recyclerViewAttributes.scrollMode = TNJSONUtils.optInt(value, 1);
                break;
            case 81:
                // The fallback passed here is true, while the field starts at false.
                recyclerViewAttributes.isReachLast = TNJSONUtils.optBoolean(value, true);
                break;
            case 135:
                // The string is parsed only when non-empty. A parse failure is caught, and
                // scrollSpeed keeps its previous value.
                String scrollSpeed = TNJSONUtils.optString(value, "");
                if (!TextUtils.isEmpty(scrollSpeed)) {
                    try {
                        recyclerViewAttributes.scrollSpeed = Float.parseFloat(scrollSpeed);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
                break;
            case 105:
                // The fallback passed here is false, while the field starts at true.
                recyclerViewAttributes.scrollEnable = TNJSONUtils.optBoolean(value, false);
                break;
            case 145:
                recyclerViewAttributes.stopAtEnd = TNJSONUtils.optBoolean(value, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void parseEvents(BaseViewEvents events, int key, Object value) {
        RecyclerViewEvents recyclerViewEvents = (RecyclerViewEvents) events;
        // Each handler id is read as a long with 0 as the fallback. A later call with the same key
        // overwrites the earlier id.
        switch (key) {
            case 61:
                recyclerViewEvents.onScroll = TNJSONUtils.optLong(value, 0L);
                break;
            case 100:
                recyclerViewEvents.onScrollStateChange = TNJSONUtils.optLong(value, 0L);
                break;
            case 101:
                recyclerViewEvents.onVisibleChanged = TNJSONUtils.optLong(value, 0L);
                break;
            case 146:
                recyclerViewEvents.onOverScroll = TNJSONUtils.optLong(value, 0L);
                break;
            default:
                break;
        }
    }
}
