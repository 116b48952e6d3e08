/*
 * Holds the page head configuration. Nested holder classes cover location text colors, an
 * accessibility icon, custom title icons with their open-app jumps, and button tracking data. The
 * getCustomMta methods build a fresh CustomMtaData for click or exposure reporting from
 * channelPageId, values from getTransferParams and a BtnMta. Other helpers choose the channel id
 * and report whether a pin-to-home icon or search words are present.
 */
package com.jd.lib.ttt.elbetix.head.model;

import android.text.TextUtils;

import com.jd.lib.ttt.frame.model.BaseHeadEntity;
import com.jd.lib.ttt.elbetix.head.interfaces.BackClickCallback;
import com.jd.lib.ttt.elbetix.model.NewHeadInfo;
import com.weltetia.common.entity.JumpEntity;
import com.weltetia.common.entity.ShareEntity;

import java.util.List;

import app.telmelix.MtaSender;

public class TTTHeadEntity extends BaseHeadEntity {
    public static class LbsInfo {
        public String lbsIconTextColor;
        public String lbsIconTextColorDark;
    }

    public static class AccessibilityConfig {
        public String iconUrl;
        public String iconUrlDark;
        public String iconUrlWidth;
        public String iconUrlHeight;
        public JumpEntity jump;
        public int isHideToplogo;
        public int topLogoSource;
    }

    public static class OpenAppJump {
        public String type;
        public String openApp;
        public String srv;
        public String srvData;
        public String openAppEncode;
    }

    public static class CustomTitleIcon {
        public String type;
        public String name;
        public String iconUrl;
        public String iconDarkUrl;
        public OpenAppJump jump;
    }

    public static class BtnMta {
        public String srv;
        public String srvData;
        public String expoSrv;
        public String expoSrvData;
    }

    public static class CustomMtaData {
        public String pageId;
        public String pageName;
        public String pageParam;
        public String eventParam;
        public String jsonParam;
    }

    public SearchEntity searchInfo;
    public int searchBarSource;
    public String name;
    public String backgroundColor;
    public String searchBox;
    public String isWholeSearchBox;
    public String keyShare;
    public KeyShareInfoEntity keyShareInfo;
    public ShareEntity shareInfo;
    public PageTitleInfoEntity pageTitleInfo; //标题信息
    public String moduleId;
    public List<CustomTitleIcon> customOuterTitleIcon;
    public List<CustomTitleIcon> customInnerTitleIcon;
    public String isMpShare; //是否打开mpShare
    public MPShareEntity mpShare;
    public String middleShowType;
    public NewHeadInfo newHeadInfo = new NewHeadInfo();
    public LbsInfo lbsInfo;
    public AccessibilityConfig accessibilityConfig;

    public String showLbsInfo;

    public BackClickCallback backClickCallback; // 点击回退事件处理

    /**
     * Default tracking data used by the click and exposure builders that take no argument.
     */
    public BtnMta btnMta;

    public Runnable onAddressChanged;

    public String channelPageId;

    /**
     * Click data uses srv and srvData. pageId, pageParam and pageName are filled on every call,
     * while eventParam and jsonParam stay null when btnMta is null. jsonParam combines srvData
     * with the current tab's srv data through MtaSender's addJsonParam.
     */
    public CustomMtaData getCustomMtaClickData() {
        CustomMtaData mtaData = new CustomMtaData();
        mtaData.pageId = channelPageId;
        mtaData.pageParam = getTransferParams().getChannelPoint();
        mtaData.pageName = getTransferParams().getActivityId();
        if (btnMta != null) {
            mtaData.eventParam = btnMta.srv;
            mtaData.jsonParam = MtaSender.Companion.addJsonParam(btnMta.srvData, getTransferParams().getCurrentTabSrvData());
        }
        return mtaData;
    }

    /**
     * Same as the click builder, but reads expoSrv and expoSrvData for exposure events.
     */
    public CustomMtaData getCustomMtaExpData() {
        CustomMtaData mtaData = new CustomMtaData();
        mtaData.pageId = channelPageId;
        mtaData.pageParam = getTransferParams().getChannelPoint();
        mtaData.pageName = getTransferParams().getActivityId();
        if (btnMta != null) {
            mtaData.eventParam = btnMta.expoSrv;
            mtaData.jsonParam = MtaSender.Companion.addJsonParam(btnMta.expoSrvData, getTransferParams().getCurrentTabSrvData());
        }
        return mtaData;
    }

    /**
     * The parameter shadows the btnMta field, so only the passed object is used and a button other
     * than the default one can be reported.
     */
    public CustomMtaData getCustomMtaClickData(BtnMta btnMta) {
        CustomMtaData mtaData = new CustomMtaData();
        mtaData.pageId = channelPageId;
        mtaData.pageParam = getTransferParams().getChannelPoint();
        mtaData.pageName = getTransferParams().getActivityId();
        if (btnMta != null) {
            mtaData.eventParam = btnMta.srv;
            mtaData.jsonParam = MtaSender.Companion.addJsonParam(btnMta.srvData, getTransferParams().getCurrentTabSrvData());
        }
        return mtaData;
    }

    /**
     * Exposure counterpart of the overload above; it likewise ignores the btnMta field.
     */
    public CustomMtaData getCustomMtaExpData(BtnMta btnMta) {
        CustomMtaData mtaData = new CustomMtaData();
        mtaData.pageId = channelPageId;
        mtaData.pageParam = getTransferParams().getChannelPoint();
        mtaData.pageName = getTransferParams().getActivityId();
        if (btnMta != null) {
            mtaData.eventParam = btnMta.expoSrv;
            mtaData.jsonParam = MtaSender.Companion.addJsonParam(btnMta.expoSrvData, getTransferParams().getCurrentTabSrvData());
        }
        return mtaData;
    }

    /**
     * Relies on newHeadInfo, which is created when the entity is constructed.
     */
    public String getChannelId() {
        // 混合多频道使用外层id
        if(newHeadInfo.getHasMixTopTab()){
            return getTransferParams().getChannelId();
        } else {
            return newHeadInfo.getCurrentChannelId();
        }
    }

    /**
     * Scans only customInnerTitleIcon and stops at the first entry whose type is exactly
     * "pinToHome". A null list or null entries count as no button; for example, [null, share,
     * pinToHome] returns true at index 2.
     */
    public boolean hasPinToHomeBtn() {
        boolean hasPinToHomeBtn = false;
        int size = customInnerTitleIcon != null ? customInnerTitleIcon.size() : 0;
        for (int i = 0; i < size; ++i) {
            CustomTitleIcon ic = customInnerTitleIcon.get(i);
            if (ic != null && TextUtils.equals("pinToHome", ic.type)) {
                hasPinToHomeBtn = true;
                break;
            }
        }

        return hasPinToHomeBtn;
    }

    /**
     * True only when searchInfo exists and holds at least one search word; a null or empty word
     * list gives false.
     */
    public boolean isSearchInfoAvailable() {
        return searchInfo != null && searchInfo.searchWords != null && !searchInfo.searchWords.isEmpty();
    }
}
