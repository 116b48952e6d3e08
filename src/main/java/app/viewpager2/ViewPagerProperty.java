/*
 * Describes the pager view for a JSON-driven view framework: it supplies fresh attribute, event
 * and style containers and fills them from numeric keys. Each parse method lets the base class
 * handle the key first, then sets at most one pager field, so a key that matches nothing here is
 * handled by the base alone. Missing values fall back to the same defaults the attributes
 * constructor sets.
 */
package app.viewpager2;

import android.text.TextUtils;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

public final class ViewPagerProperty extends BaseViewProperty {
    @Override
    public BaseViewAttributes customAttributes() {
        return new ViewPagerAttributes();
    }

    @Override
    public BaseViewEvents customEvents() {
        return new ViewPagerEvents();
    }

    @Override
    public BaseViewStyles customStyles() {
        return new ViewPagerStyles();
    }

    // attribute keys arrive as numeric ids
    @Override
    public final void parseAttributes(BaseViewAttributes baseViewAttributes, int key, Object value) {
        // The cast assumes the container came from customAttributes; any other type throws
        // ClassCastException.
        ViewPagerAttributes viewPagerAttributes = (ViewPagerAttributes) baseViewAttributes;
        super.parseAttributes(viewPagerAttributes, key, value);
        if (key == 106) {
            viewPagerAttributes.circular = TNJSONUtils.optBoolean(value, false);
            return;
        }
        if (key == 112) {
            viewPagerAttributes.vertical = TNJSONUtils.optBoolean(value, false);
            return;
        }
        if (key == 116) {
            viewPagerAttributes.scrollSpeedEnabled = TNJSONUtils.optBoolean(value, true);
            return;
        }
        if (key == 135) {
            // Speed arrives as text: "1.5" sets 1.5f, while empty text or an unparseable value
            // such as "fast" leaves the previous speed, -1.0f by default, in place.
            String speedText = TNJSONUtils.optString(value, "");
            if (TextUtils.isEmpty(speedText)) {
                return;
            }
            try {
                viewPagerAttributes.scrollSpeed = Float.parseFloat(speedText);
                return;
            } catch (Throwable th) {
                th.getMessage();
                return;
            }
        }
        switch (key) {
            case 85:
                viewPagerAttributes.initialPageIndex = TNJSONUtils.optInt(value, 0);
                return;
            case 86:
                viewPagerAttributes.autoplay = TNJSONUtils.optBoolean(value, false);
                return;
            case 87:
                viewPagerAttributes.interval = TNJSONUtils.optInt(value, 2000);
                return;
            case 88:
                viewPagerAttributes.loopEndDirection = TNJSONUtils.optInt(value, 1);
                return;
            case 89:
                viewPagerAttributes.disableSwiping = TNJSONUtils.optBoolean(value, false);
                return;
            default:
                return;
        }
    }

    @Override
    public final void parseEvents(BaseViewEvents baseViewEvents, int key, Object value) {
        ViewPagerEvents viewPagerEvents = (ViewPagerEvents) baseViewEvents;
        super.parseEvents(viewPagerEvents, key, value);
        // Keys 90, 91 and 92 each store a long, 0 when absent, into one event field; other keys
        // change nothing beyond what the base does.
        if (key == 90) {
            viewPagerEvents.onScrolled = TNJSONUtils.optLong(value, 0L);
        } else if (key == 91) {
            viewPagerEvents.onSelected = TNJSONUtils.optLong(value, 0L);
        } else {
            if (key != 92) {
                return;
            }
            viewPagerEvents.onStateChanged = TNJSONUtils.optLong(value, 0L);
        }
    }

    @Override
    public final void parseStyles(BaseViewStyles baseViewStyles, String key, Object value) {
        super.parseStyles((ViewPagerStyles) baseViewStyles, key, value);
    }

    public ViewPagerProperty(JSONObject jSONObject) {
        super(jSONObject);
    }
}
