package com.jd.silk.base.attribute;

/**
 * Script event ids every template view may carry, as parsed by BaseViewProperty; -1 means the
 * template does not listen to that event. Subclasses add the events of their view type.
 */
public class BaseViewEvents {
    public long clickId = -1L;
    public long longClickId = -1L;
    public long onAppearId = -1L;
    public long onAttachId = -1L;
    public long onLoadEventId = -1L;
    public long onTouchEventId = -1L;
    public long onTouchStartEventId = -1L;
    public long onTouchMoveEventId = -1L;
    public long onTouchEndEventId = -1L;
    public long onTouchCancelEventId = -1L;
}
