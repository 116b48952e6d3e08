// Stand-in for the platform SDK's analytics API (com.weltetia.sdk.platform.lib.openapi.mta): the events an SDK page
// hands the app to record.
package com.weltetia.sdk.platform.lib.openapi.mta;

import android.content.Context;

import java.util.HashMap;

public interface IJDMtaUtils {
    void sendCommonData(Context context, String event, String pageId, String pageParam, Object referPage,
                        String skuId, String shopId, String orderId);

    void onClickWithPageId(Context context, String eventId, String pageId, String pageParam, String eventParam);

    void onSavePackOrderPage(String page);

    void onSaveProductOrderPage(String page);

    void onSaveProductOrderPageWithSkuTag(String page, String skuTag);

    void sendCommonData(Context context, String event, String pageId, String pageParam, Object referPage,
                        String skuId, String shopId, String orderId, String eventParam);

    void sendCommonDataForPromotionListPage(Context context, String event, String pageId, String pageParam,
                                            Object referPage, String skuId, Class<?> nextPage, String shopId,
                                            String orderId);

    void sendCommonDataWithExt(Context context, String event, String pageId, String pageParam, Object referPage,
                               String skuId, String shopId, String orderId, String eventParam, String ext,
                               HashMap<String, String> map);

    void sendPagePv(Context context, Object page, String pageId, String pageParam, String shopId);

    String getThisPageInfo();
}
