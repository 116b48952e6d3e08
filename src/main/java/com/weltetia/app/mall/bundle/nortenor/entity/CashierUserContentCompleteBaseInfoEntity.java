package com.weltetia.app.mall.bundle.nortenor.entity;

import cashier.request.BaseResponse;

import java.util.Map;

/** The finishCommonInfo answer: the server code and error and the page's common data. */
public class CashierUserContentCompleteBaseInfoEntity extends BaseResponse {
    public Map<String, Object> commonData;
}
