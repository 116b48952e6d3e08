/*
 * Event holder for view groups; adds no members to BaseViewEvents.
 */
package jd.taro.viewgroup;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class ViewGroupEvents extends BaseViewEvents {
}
