package com.weltetia.hybrid.utils;

import com.jd.framework.json.JDJSONObject;

/** Parameters of the album router (MediaMakerSimpleRouter) for a web page's image request. */
public final class MediaHelper {

    private MediaHelper() {
    }

    /** fromCamera opens the camera for one photo; otherwise the album lets the user pick up to count photos. */
    public static JDJSONObject getJdjsonObject(boolean fromCamera, int count) {
        JDJSONObject params = new JDJSONObject();
        params.put("mChannel", "JDHybrid");
        params.put("darkMode", true);
        params.put("allowMediaType", "IMAGE_ONLY_HIDE_VIDEO");
        if (fromCamera) {
            params.put("openPageType", "TAKE_PHOTO");
            params.put("isShowAlbum", false);
        } else {
            params.put("openPageType", "ALBUM");
            params.put("canSelectMediaCount", count);
            params.put("cameraOrVideoAction", 1);
        }
        return params;
    }
}
