package com.jd.silk.base.attribute;

/**
 * Attributes every template view may carry, as parsed by BaseViewProperty. Subclasses add the
 * attributes of their view type. -1 and null mean "not given".
 */
public class BaseViewAttributes {
    /** Whether the host may machine-translate the view's text; a template turns it off. */
    public boolean isTranslate = true;
    /** Tracking data reported when the view is clicked. */
    public String clickInfo;
    /** Tracking data reported when the view is exposed. */
    public String expoInfo;
    /** Share of the view (0..1) that must be visible for its appear event. */
    public float onAppearPercent = -1f;
    /** "box-none" makes the view itself not take clicks. */
    public String pointerEvents;
    public String touchDirection;
    public int indexInParent = -1;
    /** Which registered custom view a custom node renders. */
    public String customCode;
    public String ariaLabel;
    public String ariaAlt;
    public String ariaHidden;
    public String ariaRole;
    /** The template's ref id of the view, by which native code finds it. */
    public String refId;
}
