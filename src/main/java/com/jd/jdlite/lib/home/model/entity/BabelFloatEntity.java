package com.jd.jdlite.lib.home.model.entity;

import com.jd.lib.babel.ifloor.entity.PageInfo;

/**
 * One float layer of the home page ("floatLayerList" of qryAppBabelFloors): styleId "1" is the
 * floating icon (with its tip picture), "0" and "2" are XView layers; customcodeData layers go to
 * the priority float manager.
 */
public class BabelFloatEntity {
    public String styleId;
    public String srv;
    public String srvData;
    public String pictureUrl;
    public String tipPictureUrl;
    public String picWords;
    public String tipPicWords;
    public String tipExpoSrv;
    public String expoSrv;
    /** Seconds the tip picture stays. */
    public int exposeTime;
    public String xViewUrl;
    public String isPassThrough;
    public String customcodeData;
    public boolean fromCache;
    public BabelJumpEntity jump;
    public IconConfig iconConfig;
    /** The page this layer belongs to; set by the list page when it deals the layers. */
    public PageInfo p_babelPageInfo;

    public PageInfo getPageInfo() {
        return p_babelPageInfo;
    }

    /** Where and how the floating icon is placed ("1" switches each option on). */
    public static class IconConfig {
        public String customPosion;
        public String posion;
        public int yPosition;
        public String closeBtn;
        public String scrollFold;
    }
}
