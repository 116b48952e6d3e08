package com.weltetia.app.mall.bundle.nortenor.data;

import java.util.List;

/** The floor templates the pay-complete page's floor list is built from (null when there are none). */
public class CashierUserContentCompleteCreateFloorViewData {
    public List floorTemplateList;
}
