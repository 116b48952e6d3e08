package app.viewpager2;

import android.text.TextUtils;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

/**
 * Supplies the pager's own attribute, event and style holders; the parse methods below cast back
 * to these types.
 */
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
    public final void parseAttributes(BaseViewAttributes baseViewAttributes, int i, Object obj) {
        // This cast only holds for instances made by customAttributes(). Super runs first so the
        // base keys are applied before the pager ids are checked.
        ViewPagerAttributes viewPagerAttributes = (ViewPagerAttributes) baseViewAttributes;
        super.parseAttributes(viewPagerAttributes, i, obj);
        if (i == 106) {
            viewPagerAttributes.circular = TNJSONUtils.optBoolean(obj, false);
            return;
        }
        if (i == 112) {
            viewPagerAttributes.vertical = TNJSONUtils.optBoolean(obj, false);
            return;
        }
        if (i == 116) {
            viewPagerAttributes.scrollSpeedEnabled = TNJSONUtils.optBoolean(obj, true);
            return;
        }
        if (i == 135) {
            // The speed arrives as text. An empty value leaves scrollSpeed unchanged, "1.5" gives
            // 1.5f, and a non-numeric string is swallowed so the previous value stays.
            String f8 = TNJSONUtils.optString(obj, "");
            if (TextUtils.isEmpty(f8)) {
                return;
            }
            try {
                viewPagerAttributes.scrollSpeed = Float.parseFloat(f8);
                return;
            } catch (Throwable th) {
                th.getMessage();
                return;
            }
        }
        // Unmatched ids, including those handled by super, fall through with no effect.
        switch (i) {
            case 85:
                viewPagerAttributes.initialPageIndex = TNJSONUtils.optInt(obj, 0);
                return;
            case 86:
                viewPagerAttributes.autoplay = TNJSONUtils.optBoolean(obj, false);
                return;
            case 87:
                viewPagerAttributes.interval = TNJSONUtils.optInt(obj, 2000);
                return;
            case 88:
                viewPagerAttributes.loopEndDirection = TNJSONUtils.optInt(obj, 1);
                return;
            case 89:
                viewPagerAttributes.disableSwiping = TNJSONUtils.optBoolean(obj, false);
                return;
            default:
                return;
        }
    }

    @Override
    public final void parseEvents(BaseViewEvents baseViewEvents, int i, Object obj) {
        ViewPagerEvents viewPagerEvents = (ViewPagerEvents) baseViewEvents;
        super.parseEvents(viewPagerEvents, i, obj);
        // Ids 90 to 92 each store a callback id. Any other id leaves the events unchanged.
        if (i == 90) {
            viewPagerEvents.onScrolled = TNJSONUtils.optLong(obj, 0L);
        } else if (i == 91) {
            viewPagerEvents.onSelected = TNJSONUtils.optLong(obj, 0L);
        } else {
            if (i != 92) {
                return;
            }
            viewPagerEvents.onStateChanged = TNJSONUtils.optLong(obj, 0L);
        }
    }

    @Override
    public final void parseStyles(BaseViewStyles baseViewStyles, String str, Object obj) {
        // Only casts the holder. Pager styles add no keys, so base parsing does all the work.
        super.parseStyles((ViewPagerStyles) baseViewStyles, str, obj);
    }

    public ViewPagerProperty(JSONObject jSONObject) {
        super(jSONObject);
    }
}
