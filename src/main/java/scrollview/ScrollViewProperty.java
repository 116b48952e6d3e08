/*
 * Parses a scroll view's data into typed attribute and event holders. The factory methods supply
 * the scroll-specific holders, and the parse methods cast their holder argument back to those
 * types, so they must receive objects built by these factories. Each numeric key sets one field,
 * and unknown keys are ignored.
 */
package scrollview;

import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;

import org.json.JSONObject;

public final class ScrollViewProperty extends BaseViewProperty {

    public ScrollViewProperty(JSONObject dataJsonObj) {
        super(dataJsonObj);
    }

    @Override
    public BaseViewStyles customStyles() {
        return new ScrollViewStyles();
    }

    @Override
    public BaseViewAttributes customAttributes() {
        return new ScrollViewAttributes();
    }

    @Override
    public BaseViewEvents customEvents() {
        return new ScrollViewEvents();
    }

    @Override
    public void parseAttributes(BaseViewAttributes attributes, int key, Object value) {
        ScrollViewAttributes scrollViewAttributes = (ScrollViewAttributes) attributes;
        switch (key) {
            // 是否横向
            case 12: {
                // Keys 12 and 13 both write the same flag, each only when its value is 1, so
                // whichever arrives later decides. A 0 leaves the current orientation untouched.
                if (TNJSONUtils.getInt(value, 0) == 1) {
                    scrollViewAttributes.isHorizontal = true;
                }
                break;
            }
            // 是否纵向
            case 13: {
                if (TNJSONUtils.getInt(value, 0) == 1) {
                    scrollViewAttributes.isHorizontal = false;
                }
                break;
            }
            // 是否显示滚动条
            case 14: {
                // Unlike orientation, any value other than 1 hides the bar, even if it was shown
                // before.
                scrollViewAttributes.showScrollBar = (TNJSONUtils.getInt(value, 0) == 1);
                break;
            }
            // 是否支持回弹
            case 60: {
                boolean defaultValue = true;
                // Bounce falls back to true when no boolean can be read.
                scrollViewAttributes.bounces = TNJSONUtils.getBoolean(value, defaultValue);
                break;
            }
        }
    }

    @Override
    public void parseEvents(BaseViewEvents events, int key, Object value) {
        ScrollViewEvents scrollViewEvents = (ScrollViewEvents) events;
        switch (key) {
            // 滑动事件
            case 61: {
                final long defaultValue = 0;
                // The fallback here is 0, while an id whose key never appears keeps -1 from the
                // holder.
                scrollViewEvents.onScrollChangeEventId = TNJSONUtils.getLong(value, defaultValue);
                break;
            }
            // 滚动开始事件
            case 62: {
                final long defaultValue = 0;
                scrollViewEvents.scrollStartEventId = TNJSONUtils.getLong(value, defaultValue);
                break;
            }
            // 滚动结束事件
            case 63: {
                final long defaultValue = 0;
                scrollViewEvents.scrollEndEventId = TNJSONUtils.getLong(value, defaultValue);
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Lists the inherited data, style, attribute and event fields, including their bean forms.
        return "ScrollViewProperty{" +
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
