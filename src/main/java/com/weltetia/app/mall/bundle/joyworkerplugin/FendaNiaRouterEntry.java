package com.weltetia.app.mall.bundle.joyworkerplugin;

import com.weltetia.common.unification.router.builder.RouterEntry;

/** The router entry a worker plugin opens a route with (its extra data, extra objects and result listener). */
public class FendaNiaRouterEntry extends RouterEntry<FendaNiaRouterEntry> {
}
