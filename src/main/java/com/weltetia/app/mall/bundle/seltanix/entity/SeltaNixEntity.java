/*
 * Holds the pre-payment response: the list of payment options plus session, toast, tracking and
 * fold data. checkNullObjAndInit normalises the list, routing the new JD Pay group items to their
 * nested lists and the other items to their own checks. getCurrentSelectedPayment then finds the
 * option to select, looking inside JD Pay groups before the groups' own flags.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

import android.text.TextUtils;

import app.cashier.CollectionUtil;
import app.cashier.JsonUtil;
import app.cashier.PayCodeChecks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预支付-支付方式数据
 */
public class SeltaNixEntity {

    /**
     * 支付方式列表
     */
    public List<PrePayment> payChannelList;

    /**
     *  聚合弹框停泊点id
     */
    public String sessionId = "-100";

    /**
     * toast文案
     */
    public String toastText = "";

    /**
     * 用于区分上次选择的支付方式对象
     */
    public String businessEnum = "";
    /**
     * 清除上次使用的支付方式
     */
    public String clearSelectedChannel = "";

    /**
     * AB实验
     */
    public String abTestBuried;
    public String cashierBuriedMap;//收银台埋点字段
    public String requireUUID;
    public String backData;
    public String comTransferErqingSwitch;
    public String sessionTransInfo;
    public FoldFloorMap foldFloorMap;//折叠楼层模块
    public String switchLastPlanMap;

    /**
     * Returns null for an empty string; otherwise returns whatever JsonUtil parses the JSON array
     * into.
     */
    public List<String> getAbTestList(){
        List<String> abList = null;
        if (!TextUtils.isEmpty(abTestBuried)) {
            abList = JsonUtil.parseList(String.class, abTestBuried);
        }
        return abList;
    }

    /**
     * Returns a raw Map parsed from the JSON text, or null when the text is empty.
     */
    public Map getCashierBuriedMap(){
        if (TextUtils.isEmpty(cashierBuriedMap)){
            return null;
        }
        return JsonUtil.parseObject(cashierBuriedMap, Map.class);
    }

    /**
     * Group items whose code is a new JD Pay code do not get their own checkNullObjAndInit; only
     * their jdPaymentList entries are normalised.
     */
    public void checkNullObjAndInit() {
        if (payChannelList == null) {
            payChannelList = new ArrayList<>();
        }
        CollectionUtil.removeNulls(payChannelList);
        if (!payChannelList.isEmpty()) {
            for (int i = 0; i < payChannelList.size(); i++) {
                PrePayment item = payChannelList.get(i);
                if (item != null) {
                    if (PayCodeChecks.isNewJdpayCode(item.code)) {
                        checkJdPayment(item.jdPaymentList);
                    } else {
                        item.checkNullObjAndInit();
                    }
                }
            }
        }
    }

    /**
     * jdPayment列表逻辑校验
     */
    private void checkJdPayment(List<PrePayment> jdPaymentList) {
        if (jdPaymentList == null) {
            jdPaymentList = new ArrayList<>();
        }
        CollectionUtil.removeNulls(jdPaymentList);
        if (!jdPaymentList.isEmpty()) {
            for (int i = 0; i < jdPaymentList.size(); i++) {
                PrePayment item = jdPaymentList.get(i);
                if (item != null) {
                    item.checkNullObjAndInit();
                }
            }
        }
    }

    /**
     * 取出当前选中的支付方式
     */
    public PrePayment getCurrentSelectedPayment() {
        if (payChannelList != null && !payChannelList.isEmpty()) {
            for (int i = 0; i < payChannelList.size(); i++) {
                final PrePayment payItem = payChannelList.get(i);
                //支持京东支付子列表回显
                PrePayment jdItem = null;
                if (payItem != null && payItem.isPrePayJDTitle()) {
                    jdItem = getJdFloorList(payItem.jdPaymentList);
                }
                if (jdItem != null) {
                    return jdItem;
                }
                if (payItem != null && payItem.defaultSelected) {
                    return payItem;
                }
            }
        }
        return null;
    }

    //获取京东支付子列表中默认选中的支付方式
    private PrePayment getJdFloorList(List<PrePayment> jdPaymentList) {
        PrePayment selectedItem = null;
        if (jdPaymentList != null && !jdPaymentList.isEmpty()) {
            for (int i = 0; i < jdPaymentList.size(); i++) {
                PrePayment subItem = jdPaymentList.get(i);
                if (subItem.defaultSelected) {
                    selectedItem = subItem;
                    break;
                }
            }
        }
        return selectedItem;
    }

}
