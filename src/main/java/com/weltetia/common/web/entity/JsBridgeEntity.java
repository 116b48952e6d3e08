package com.weltetia.common.web.entity;

import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;

import java.io.Serializable;

/**
 * What a web page told the share bridge: its share info, the click event id to report and the
 * listeners that answer the page. Kept in the page's info bundle under "JsBridgeEntity".
 */
public class JsBridgeEntity implements Serializable {
    public String event_id;
    public ShareInfo shareInfo = new ShareInfo();
    // The listeners hold the web view, so they are not serialized with the entity.
    public transient ShareUtil.CallbackListener shareCallbackListener;
    public transient ShareUtil.ClickCallbackListener shareClickCallbackListener;
}
