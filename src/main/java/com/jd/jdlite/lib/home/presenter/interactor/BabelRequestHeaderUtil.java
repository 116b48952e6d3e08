package com.jd.jdlite.lib.home.presenter.interactor;

import java.util.HashMap;

/**
 * Extra request headers a Babel activity's floors requests carry. No activity of the home page has
 * any here, so there are never extra headers (null).
 */
public class BabelRequestHeaderUtil {
    public static HashMap<String, String> getExtRequestHeaderMap(String activityId) {
        return null;
    }
}
