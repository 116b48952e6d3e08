package com.weltetia.common.recommend.entity;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.construct.ExtensionModel;
import com.weltetia.jdma.minterface.MtaViewParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the recommend feed: a product, an ad, an aggregation floor or a template card, with
 * the raw JSON it came from and the exposure state the list keeps for it. A row with an extension
 * key is drawn by its construct space's extension view.
 */
public class RecommendItem extends ExtensionModel {
    /** Floor type of the row; see RecommendType. */
    public int type;
    /** Position of the row among all rows the feed has loaded. */
    public int feedsAllIndex;
    public RecommendProduct product;
    public RecommendAdData type66Data;
    public RecommendPdTitle recommendPdTitle;
    public RecommendMaterialData recommendTemplate;
    public RecommendTsConfig tsConfig;
    /** The row's JSON as the server sent it; bridge calls merge their data into it. */
    public JSONObject jsonObject;
    public JDJSONObject sourceJsonObject;
    public JDJSONObject actionJsonObject;
    public JDJSONObject expoSourceJsonObject;
    /** Data of the template view added over the row, while one is shown. */
    public JSONObject layerJsonObject;
    public boolean isShowAddedTNView;
    public boolean isSingleRow;
    public String tnFloorId;
    public String tpid;
    public String matrtType;
    public String trafficMapSource;
    public String mtaFloorId;
    public MtaViewParam mtaViewParam;
    public String client_exposal_url;
    public ArrayList<String> ad_exposal_url;
    public ExpoData expoData;
    public List<ExpoData> expoDatas;
    public boolean hasAdExpo;
    public boolean hasRecommendExpo;
    public boolean hasTimeExpo;
    public boolean isCacheData;
    public boolean isHomeData;
    public boolean isTopFloorData;
    public boolean isQuestionNair;
    /** Page of the feed the row came with. */
    public int requestPageNo;
    /** Sub-rows of a package row, made from its JSON on first use. */
    public ArrayList<RecommendItem> packageItems;
    /** Height in px of a blank filler row. */
    public int fillHeight;
    private boolean expoOverZero;

    public RecommendItem() {
    }

    public RecommendItem(int type) {
        this.type = type;
    }

    /** Marks that the row has been on screen with a visible height above zero. */
    public void setExpoOverZero(boolean expoOverZero) {
        this.expoOverZero = expoOverZero;
    }

    public boolean isExpoOverZero() {
        return expoOverZero;
    }
}
