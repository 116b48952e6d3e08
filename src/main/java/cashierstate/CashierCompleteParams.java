package cashierstate;

import base.ViewState;

import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteFloorBean;

import java.util.List;

/**
 * State of the pay-complete page: the order and pay values it was opened with, and the common
 * data and common info its requests brought back.
 */
public class CashierCompleteParams extends ViewState {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderPrice;
    public String orderTypeCode;
    public String paySign;
    public String payId;
    public String paySourceId;
    public String platPayCashierType;
    public String scene;
    public String channelCode;
    public String submitOrderExtFlag;
    public String sdkToken;
    public String successDynamicStyle;
    public String successNotification;
    public String businessMapInfo;
    public String touchstoneExpIds;
    public String expLabel;
    public String homeLinkDefaultHome;
    public boolean multiLanEnabled;

    public CashierUserContentCompleteCommonData commonData;
    public String commonInfo;
    public List<CashierUserContentCompleteFloorBean> floorList;
}
