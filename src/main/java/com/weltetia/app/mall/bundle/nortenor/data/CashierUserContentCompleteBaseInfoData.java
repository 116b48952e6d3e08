package com.weltetia.app.mall.bundle.nortenor.data;

import cashierparams.FinishParams;

import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteBaseInfoEntity;

/** The answer of one finishCommonInfo request together with the values it was sent with. */
public class CashierUserContentCompleteBaseInfoData {
    public CashierUserContentCompleteBaseInfoEntity baseInfoEntity;
    public FinishParams requestParam;
}
