package com.jd.lib.ttt.elbetix.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.lib.ttt.frame.model.NaviItem;
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;
import com.jd.lib.ttt.elbetix.model.interfaces.ITttChannelId;
import com.jd.lib.ttt.elbetix.view.tab.TabStyleBuilder;

import java.util.HashMap;
import java.util.List;

import app.telmelix.MtaSender;

/**
 * elbeTix 接口返回的对象
 */
public class ElbeTixItem extends NaviItem implements ITttChannelId {

    public String channelId;

    public TopJumpEntity jump;

    public boolean selected;

    @Override
    @Nullable
    public String getChannelId() {
        return channelId;
    }

    /*------------------skin begin-------------------*/
    public int skinPicUrlColor;
    public String skinPicUrl;
    /*------------------skin end-------------------*/

    /*------------------page tab begin-------------------*/
    public String linkageTab;//顶导下方是否需要联动 ["0","1"] 0-不联动 1-联动
    public String motionLogoUrl;//顶导logo，滑动后
    public String motionLogoUrlDark;//顶导logo，滑动后（深色皮肤模式下）
    public String motionDropUrl;//顶导区域下拉动效
    public int motionMaxShowNumLimit; //顶导滑动动画每次安装周期内最大展示次数（周期为应用自然日）
    public String isTopLinkage;// 源1楼 是否需要联动 0-不联动 1-联动
    public String waveAnimType;// 波浪动画类型 02-文字波浪 03-帧动画波浪
    public String waveGifUrl;// 波浪的gif 下拉刷新速览，正在拉gif素材
    public List<String> waveTextList;// 波浪文字素材
    public String lottieUrl;//lottieUrl 链接
    public String dropLottieUrl;//上划时候lottie的dropLottieUrl 外露链接
    public int isScrollUpLottie;//是否上划固定lottie 0不固定，1固定
    public int tabLottieRepeatNum;//lottie 循环次数， 0 无限循环
    public boolean playedLottie;//是否播放过lottie
    public int isShowTopNavSkinPic;//是否应用顶导皮肤图 默认展示 0-不展示 1-展示
    // 是否隐藏tab背景图和皮肤图背景图 0-不隐藏 1-隐藏
    public int hideTabBgImg;


    public int width;
    public int height;
    public boolean hasBindView;

    // ====== 上滑 ======
    // 上滑-字体颜色
    public String slideUpSelectedFontcolor;
    public String slideUpSelectedFontColorDark;
    public String slideUpUnselectedFontcolor;
    public String slideUpUnselectedFontColorDark;
    public String slideUpSelectedFontBgcolor;
    public String slideUpSelectedFontBgColorDark;
    public String slideUpUnselectedFontBgcolor;
    public String slideUpUnselectedFontBgColorDark;

    // slideUp selected start
    // tab选中左背景图（多个合集图）
    public String slideUpSelectedBgImageLeft;
    public String slideUpSelectedBgImageLeftDark;
    // tab选中中背景图（多个合集图）
    public String slideUpSelectedBgImageMiddle;
    public String slideUpSelectedBgImageMiddleDark;
    // tab选中右背景图（多个合集图）
    public String slideUpSelectedBgImageRight;
    public String slideUpSelectedBgImageRightDark;
    // slideUp selected end



    /*------------------page tab end-------------------*/

    /*------------------home skin mode begin-------------------*/
    // 两个取色字段
    public String homeSkinPicUrl;
    public String homeSkinPicUrlColor;
    /*------------------home skin mode end-------------------*/

    /*------------------head 背景图事件 begin-------------------*/
    public String expoSrv;
    public String srvData;
    public String tabSrvData;
    /*------------------head 背景图事件 end-------------------*/

    /*------------------head 导航整体上滑重构 begin-------------------*/
    public String tabSelectedImage;  // 选中
    public String tabDefaultImage;  // 正常
    public String tabDarkSelectedImage;  // 选中（深色）
    public String tabDarkDefaultImage;  // 正常（深色）
    public String tabSelectedBgImageLeft; // tab选中左背景图（多个合集图）
    public String tabSelectedBgImageLeftDark; // tab选中左背景图（多个合集图）
    public String tabSelectedBgImageMiddle; // tab选中中背景图（多个合集图）
    public String tabSelectedBgImageMiddleDark; // tab选中中背景图（多个合集图）
    public String tabSelectedBgImageRight; // tab选中右背景图（多个合集图）
    public String tabSelectedBgImageRightDark; // tab选中右背景图（多个合集图）
    public String tabSelectedBgImageBottom; // tab选中下背景图（多个合集图）
    public String tabSelectedBgImageBottomDark; // tab选中下背景图（多个合集图）

    public String selectedFontcolor;
    public String selectedFontColorDark;
    public String unselectedFontcolor;
    public String unselectedFontColorDark;
    public String selectedFontBgcolor;
    public String selectedFontBgColorDark;
    public String unselectedFontBgcolor;
    public String unselectedFontBgColorDark;

    public TabStyleBuilder itemDataParamsResult;

    /*------------------head 导航整体上滑重构 end-------------------*/

    @Override
    @Nullable
    public String getUrl() {
        // Without a jump this returns an empty string, not null; with a jump the raw "url" param
        // is cast, so a non-String value throws ClassCastException.
        if (jump != null) {
            return (String) jump.getParamValue("url");
        }
        return "";
    }

    @Override
    public void setUrl(String url) {
        // Nothing is stored when there is no jump or the url is empty, so an empty url never
        // clears an existing one.
        if (jump != null) {
            if (!TextUtils.isEmpty(url)) {
                jump.addParam("url", url);
            }
        }
    }

    @Override
    @Nullable
    public String getParams() {
        if (jump != null) {
            return jump.params;
        }
        return "";
    }

    public String getHomeSkinMode() {
        // The mapping is inverted: only a color field of exactly "0" gives mode "1"; null or any
        // other value gives "0".
        return TextUtils.equals("0", homeSkinPicUrlColor) ? "1" : "0";
    }

    @Override
    @Nullable
    public String getDes() {
        if (jump != null) {
            return jump.des;
        }
        return "";
    }

    @Override
    public String getActivityId() {
        if (jump != null) {
            return (String) jump.getParamValue("activityId");
        }
        return "";
    }

    @Override
    public boolean confirmDesM() {
        // True only when params are non-empty and des is exactly "m"; with no jump getParams is
        // "", so the result is false.
        if (!TextUtils.isEmpty(getParams())) {
            return TextUtils.equals("m", getDes());
        }
        return false;
    }

    public boolean fold;

    /**
     * Page fields are always filled. Event and JSON params are set only when a jump exists. The
     * JSON merges the jump's srvData with tabSrvData and then adds the is_show pair.
     */
    public TTTHeadEntity.CustomMtaData getCustomMtaClickData(String pageId, String pageName, String pageParam,String is_show){
        TTTHeadEntity.CustomMtaData customMtaData = new TTTHeadEntity.CustomMtaData();
        customMtaData.pageId = pageId;
        customMtaData.pageParam = pageParam;
        customMtaData.pageName = pageName;
        if (jump != null) {
            customMtaData.eventParam = jump.srv;
            String finalJsonParam = MtaSender.Companion.addJsonParam(jump.srvData, tabSrvData);
            HashMap<String, String> mapExtrData = new HashMap<>();
            mapExtrData.put("is_show", is_show);
            finalJsonParam = MtaSender.Companion.addPairToJson(finalJsonParam, mapExtrData);
            customMtaData.jsonParam = finalJsonParam;
        }
        return customMtaData;
    }
    /**
     * Exposure data reads this item's own expoSrv and srvData rather than the jump's, so it is
     * filled even when jump is null.
     */
    public TTTHeadEntity.CustomMtaData getCustomMtaExpoData(String pageId, String pageName, String pageParam,String is_show){
        TTTHeadEntity.CustomMtaData customMtaData = new TTTHeadEntity.CustomMtaData();
        customMtaData.pageId = pageId;
        customMtaData.pageParam = pageParam;
        customMtaData.pageName = pageName;
        customMtaData.eventParam = expoSrv;
        String finalJsonParam = MtaSender.Companion.addJsonParam(srvData,tabSrvData);
        HashMap<String, String> mapExtrData = new HashMap<>();
        mapExtrData.put("is_show", is_show);
        finalJsonParam = MtaSender.Companion.addPairToJson(finalJsonParam, mapExtrData);
        customMtaData.jsonParam = finalJsonParam;
        return customMtaData;
    }
    /**
     * Null when the response carries no head data; callers must check before use.
     */
    @Nullable
    public TTTHeadEntity headInfo;
}
