package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Holds what the channel list page was started with: the channel and plan selected in the
 * pre-pay sheet and the session data the pay SDK needs.
 */
public class ChannelListViewModel extends ViewModel {

    /** The current selection, as the page's start extras give it. */
    public static class SelectData {
        public String planId;
        public String realPlan;
        public String repaymentType;
        public String bizType;
        public String foldState;
        public String switchLastPlanMap;
        public String backData;
        public String sessionTransInfo;
        public String channelTransInfo;
        public String planTransInfo;
        public String channelCode;
        public String channelId;
        public boolean supportSplit;
    }

    private final SelectData selectData = new SelectData();

    public SelectData getSelectData() {
        return selectData;
    }
}
