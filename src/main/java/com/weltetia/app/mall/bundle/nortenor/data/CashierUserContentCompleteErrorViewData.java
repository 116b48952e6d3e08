package com.weltetia.app.mall.bundle.nortenor.data;

import state.RecommendLoadState;

/** Error view change of the pay-complete page: its visibility and, when shown, the kind of error. */
public class CashierUserContentCompleteErrorViewData {
    public int visible;
    public RecommendLoadState.LoadErrorType type;
}
