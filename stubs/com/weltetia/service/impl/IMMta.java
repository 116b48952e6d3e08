// Stand-in for the customer-service chat SDK's analytics point (com.weltetia.service.impl.IMMta): the SDK is not
// part of this build. The host app subclasses it to send the SDK's clicks, exposures and page views to its own
// analytics; this base does nothing for a call the host does not take.
package com.weltetia.service.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.weltetia.service.callback.ExposureStateListener;
import com.weltetia.service.entity.MtaEntity;

import java.util.HashMap;

public abstract class IMMta {
    public boolean enableAccurateEp() {
        return false;
    }

    public void flowMapOnResume() {
    }

    public void flowMapOnStop() {
    }

    public void flowMapOnDestroy() {
    }

    public void initFlowMap(Activity activity, String pageId) {
    }

    public void initRVExp(int source, View root, int exposureTime, ExposureStateListener stateListener) {
    }

    public void onClickWithPageId(Context pageContext, String eventId, String pageName, String eventParam, String pageParam, String pageId) {
    }

    public void onClickWithPageId(Context pageContext, String eventId, String pageName, String eventParam, String pageParam, String pageId, String jsonParam) {
    }

    public void sendClickDataWithExt(Context context, String event_id, String event_param, String event_func, String page_id, String page_name, String page_param, String next_page_name, String jsonParam, HashMap<String, String> ext) {
    }

    public void sendPagePv(Context context, Object object, String pageId, String pageName, String pageParam) {
    }

    public void sendPagePv(Context context, Object object, String pageId, String pageName, String pageParam, String jsonParam) {
    }

    public void sendEpData(Context context, Object pageObj, String pageId, String pageParam, String eventId, String eventParam, String shopId, String orderId, String skuTag) {
    }

    public void sendEpData(Context context, Object pageObj, String pageId, String pageParam, String eventId, String eventParam, String shopId, String orderId, String skuTag, String jsonParam) {
    }

    public void sendEpData(Context context, Object pageObj, String pageId, String pageParam, String eventId, String eventParam, String shopId, String orderId, String skuTag, String jsonParam, View view) {
    }

    public void sendEpData(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam, String jsonParam, HashMap<String, String> ext) {
    }

    public void sendEpData(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam, String jsonParam, HashMap<String, String> ext, View view) {
    }

    public void sendExposureData(Context context, Object object, String pageId, String pageParam, String eventId, String eventParam, String shopId, String orderId, String skuTag) {
    }

    public void sendExposureData(Context context, Object object, String pageId, String pageParam, String eventId, String eventParam, String shopId, String orderId, String skuTag, String jsonParam) {
    }

    public void sendExposureData(Context context, Object object, String pageId, String pageParam, String eventId, String eventParam, String shopId, String orderId, String skuTag, String jsonParam, View view) {
    }

    public void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam, String jsonParam, HashMap<String, String> ext) {
    }

    public void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName, String pageParam, String jsonParam, HashMap<String, String> ext, View view) {
    }

    public void sendCommonData(Context context, String eventId, String eventParam, String eventFunc, Object object, String pageParam, String nextPageName, String pageId, String pageName, String jsonParam) {
    }

    public void sendCommonData(Context context, String eventId, String eventParam, String eventFunc, Object object, String pageParam, String nextPageName, String pageId, String pageName, String jsonParam, String sku) {
    }

    public void sendEvent(MtaEntity mtaEntity) {
    }

    public void setViewflowMap(View view, HashMap flowMap) {
    }
}
