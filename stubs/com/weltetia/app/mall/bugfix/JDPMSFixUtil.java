// Stand-in for one of the app's system-bug workarounds (com.weltetia.app.mall.bugfix): the hook of the system service
// is not rebuilt, so hookSuccess stays false.
package com.weltetia.app.mall.bugfix;

import java.util.concurrent.atomic.AtomicBoolean;

public class JDPMSFixUtil {
    public static final AtomicBoolean hookSuccess = new AtomicBoolean(false);
}
