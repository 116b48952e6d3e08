package com.jd.lib.ttt.elbetix.head.model;

import java.util.List;

/**
 * The head's search box: its words, colours, photo-search button and the jumps per tab.
 */
public class SearchEntity {
    public static class SearchWord {
        public String showWord;
        public String showPic;
        public String source;
        /** Where a tap on the word goes: a web link, else an openapp url; realWord is the word searched for. */
        public String searchWordLink;
        public String openappUrl;
        public String realWord;
    }

    public List<SearchWord> searchWords;
    public String searchContextBgColor;
    public String searchContextDarkBgColor;
    public int isShowPhoneShop;
    public String phoneShopIconLight;
    public String phoneShopIconDark;
    /** Picture of the search button (light and dark skin); none shows the text button. */
    public String searchBtnIconLight;
    public String searchBtnIconDark;
    public List<TTTHeadEntity.OpenAppJump> tabJumpSearchList;
    public TTTHeadEntity.BtnMta btnMta;

    /** Exposure data of the search words, for the given page; event and params from btnMta's expo fields. */
    public TTTHeadEntity.CustomMtaData getSearchWordMtaExpData(String pageId, String pageParam, String pageName) {
        TTTHeadEntity.CustomMtaData mtaData = new TTTHeadEntity.CustomMtaData();
        mtaData.pageId = pageId;
        mtaData.pageParam = pageParam;
        mtaData.pageName = pageName;
        if (btnMta != null) {
            mtaData.eventParam = btnMta.expoSrv;
            mtaData.jsonParam = btnMta.expoSrvData;
        }
        return mtaData;
    }
}
