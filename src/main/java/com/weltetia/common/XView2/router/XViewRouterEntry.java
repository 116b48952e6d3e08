package com.weltetia.common.XView2.router;

import com.weltetia.common.unification.router.builder.RouterEntry;

/** A router call to the XView module that names the page (Activity or Fragment) the layer belongs to. */
public class XViewRouterEntry extends RouterEntry<Object> {
    /** The Activity or Fragment that owns the layer. */
    public Object vc;
}
