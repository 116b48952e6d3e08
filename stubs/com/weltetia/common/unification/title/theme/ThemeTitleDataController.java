// Stand-in for the client of the title-skin server (dynamic top-title themes are not rebuilt):
package com.weltetia.common.unification.title.theme;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the client of the title-skin server (dynamic top-title themes are not rebuilt):
 * keeps when each kind of request (0 main frame start, 2 back to foreground) was last asked for,
 * and sends nothing, so titles keep their built-in look.
 */
public class ThemeTitleDataController {
    private static final ThemeTitleDataController INSTANCE = new ThemeTitleDataController();

    public final ConcurrentHashMap<Integer, Long> lastRequest = new ConcurrentHashMap<>();

    public static ThemeTitleDataController getInstance() {
        return INSTANCE;
    }

    public void getThemeTitleData(int from) {
        lastRequest.put(from, System.currentTimeMillis());
    }
}
