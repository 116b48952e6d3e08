package com.weltetia.app.mall.bundle.nortenor.entity;

import cashier.request.BaseResponse;

import java.util.List;
import java.util.Map;

/** The finishCommonInfo answer: the server code and error, the page's common data and its floors. */
public class CashierUserContentCompleteBaseInfoEntity extends BaseResponse {
    public Map<String, Object> commonData;
    public List<CashierUserContentCompleteFloorBean> floorList;
}
