// Stand-in for the customer-service chat SDK's analytics event (com.weltetia.service.entity.MtaEntity): one click,
// exposure or page view the SDK asks the host to send.
package com.weltetia.service.entity;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public class MtaEntity {
    public enum EventType { CLICK, EXPOSURE, PV }

    public Context context;
    public EventType eventType;
    public String spm;
    public String bizType;
    public String eventId;
    public String eventParam;
    public String eventFunc;
    public String nextPageName;
    public String pageName;
    public String pageParam;
    public String pageId;
    public String skuTag;
    public String orderId;
    public String shopId;
    public String jsonParam;
    public HashMap<String, String> ext;
    public View mtaView;

    public Context getContext() {
        return context;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getSpm() {
        return spm;
    }

    public String getBizType() {
        return bizType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventParam() {
        return eventParam;
    }

    public String getEventFunc() {
        return eventFunc;
    }

    public String getNextPageName() {
        return nextPageName;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageParam() {
        return pageParam;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSkuTag() {
        return skuTag;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public HashMap<String, String> getExt() {
        return ext;
    }

    public View getMtaView() {
        return mtaView;
    }
}
