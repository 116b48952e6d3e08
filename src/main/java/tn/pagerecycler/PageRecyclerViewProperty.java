/*
 * Describes a paged recycler view component to the base property framework. It creates the view's
 * attribute, style and event holders and fills them as the framework hands over each value with
 * its numeric id or style key. Unknown ids fall through both switches and are ignored, so holder
 * defaults stay in place. Styles have no fields of their own and go to the base parser.
 */
package tn.pagerecycler;

import com.google.gson.Gson;
import com.jd.silk.base.attribute.BaseViewAttributes;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.utils.TNJSONUtils;
import com.weltetia.common.tn.list.entity.DataEntity;

import org.json.JSONObject;

/**
 * Property class.
 */
public final class PageRecyclerViewProperty extends BaseViewProperty {

    public PageRecyclerViewProperty(JSONObject options) {
        super(options);
    }

    @Override
    public BaseViewAttributes customAttributes() {
        return new PageRecyclerViewAttributes();
    }

    @Override
    public BaseViewStyles customStyles() {
        return new PageRecyclerViewStyles();
    }

    @Override
    public BaseViewEvents customEvents() {
        return new PageRecyclerViewEvents();
    }

    @Override
    public void parseAttributes(BaseViewAttributes attributes, int id, Object data) {
        PageRecyclerViewAttributes child = (PageRecyclerViewAttributes) attributes;
        switch (id) {
            // Both ids, labelled stickyHeader and stickeyHeader, set the same field, so either
            // spelling works.
            case 142: //stickyHeader
            case 143: //stickeyHeader
                child.stickyHeader = TNJSONUtils.optBoolean(data, false);
                break;
            case 25: //style
                child.style = TNJSONUtils.optString(data, "");
                break;
            case 59: //pageId
                child.pageId = TNJSONUtils.optString(data, "");
                break;
            case 96: //spanCount
                // The fallback 2 matches the constructor default, so an unreadable value keeps two
                // columns.
                child.spanCount = TNJSONUtils.optInt(data, 2);
                break;
            case 105: //scroll
                child.scrollEnable = TNJSONUtils.optBoolean(data, true);
                break;
            case 78: //data
                // The data value arrives as a JSON string and is parsed by Gson into a DataEntity.
                // An empty string yields null, and malformed JSON throws out of this method.
                String dataJson = TNJSONUtils.optString(data, "");
                child.data = new Gson().fromJson(dataJson, DataEntity.class);
                break;
        }
    }

    @Override
    public void parseEvents(BaseViewEvents events, int id, Object data) {
        PageRecyclerViewEvents child = (PageRecyclerViewEvents) events;
        switch (id) {
            case 63: //onScrollEnd
                child.onScrollEnd = TNJSONUtils.optLong(data, 0L);
                break;
            case 61: //onScroll
                child.onScroll = TNJSONUtils.optLong(data, 0L);
                break;
            case 62: //onScrollStart
                child.onScrollStart = TNJSONUtils.optLong(data, 0L);
                break;
            case 100: //onScrollStateChange
                child.onScrollStateChange = TNJSONUtils.optLong(data, 0L);
                break;
            case 101: //onVisibleChanged
                child.onVisibleChanged = TNJSONUtils.optLong(data, 0L);
                break;
            case 139: //onEvent
                child.onEvent = TNJSONUtils.optLong(data, 0L);
                break;
            case 125: //pullRefresh
                child.pullRefresh = TNJSONUtils.optLong(data, 0L);
                break;
            case 126: //loadMore
                child.loadMore = TNJSONUtils.optLong(data, 0L);
                break;
        }
    }

    @Override
    public void parseStyles(BaseViewStyles styles, String key, Object data) {
        // The cast fails with ClassCastException if the holder is not PageRecyclerViewStyles;
        // parsing itself is left to the base class.
        PageRecyclerViewStyles child = (PageRecyclerViewStyles) styles;
        super.parseStyles(child, key, data);
    }
}
