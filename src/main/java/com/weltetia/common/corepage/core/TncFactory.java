package com.weltetia.common.corepage.core;

import com.jd.silk.api.TNPageContainerConfig;

/**
 * Makes the TN page containers of the feed pages (CorePageContainer), with or without a native
 * list whose operations the page's bridge offers.
 */
public class TncFactory {

    public static ITnc createTnc(TNPageContainerConfig config) {
        return new CorePageContainer(config);
    }

    public static ITnc createTnc(TNPageContainerConfig config, IListOperate<?> listOperate) {
        return new CorePageContainer(config, listOperate);
    }
}
