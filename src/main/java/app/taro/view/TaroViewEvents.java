/*
 * Event data for a view; index stays -1 until parseEvents sets it.
 */
package app.taro.view;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class TaroViewEvents extends BaseViewEvents {
    public Long index = -1L;
}
