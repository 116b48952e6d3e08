package com.weltetia.common.entity;

import java.io.Serializable;

/**
 * How the server wants a share channel shown: its icon URL and its name (either may be empty).
 */
public class ChannelParamInfoConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iconUrl;
    private String iconName;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
