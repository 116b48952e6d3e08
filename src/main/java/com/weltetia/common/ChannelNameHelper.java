package com.weltetia.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The shown name of a share channel key, for channels whose config gives no name. Unknown keys are
 * shown as they are.
 */
public final class ChannelNameHelper {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("Wxfriends", "微信好友");
        NAMES.put("Wxmoments", "朋友圈");
        NAMES.put("QQfriends", "QQ好友");
        NAMES.put("QQzone", "QQ空间");
        NAMES.put("Sinaweibo", "微博");
        NAMES.put("CopyURL", "复制链接");
        NAMES.put("JDSaveImg", "保存图片");
        NAMES.put("QRCode", "二维码");
    }

    private ChannelNameHelper() {
    }

    public static String getChannelName(String channel) {
        if (channel == null) {
            return "";
        }
        String name = NAMES.get(channel);
        return name != null ? name : channel;
    }
}
