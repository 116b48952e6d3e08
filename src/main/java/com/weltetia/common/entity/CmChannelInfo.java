package com.weltetia.common.entity;

import java.io.Serializable;

/**
 * A channel a page adds to the share panel: its icon, name, the link it opens, its source and extra data.
 */
public class CmChannelInfo implements Serializable {
    public String iconId;
    public String iconUrl;
    public String iconName;
    public String jumpUrl;
    public String source;
    public String extend;
}
