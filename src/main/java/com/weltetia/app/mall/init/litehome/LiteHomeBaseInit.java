/*
 * Startup task that requests a cached page query and pre-parses its floors. init picks a page id
 * and a local path, then calls GoodPriceCacheUtil.getCacheObj with the key "qry-" plus that id and
 * a MessageLibCallback holding the id. That callback's onResult hands the response to
 * preParseFloorList, which passes non-empty floor lists on to HomePreLoad.
 */
package com.weltetia.app.mall.init.litehome;

import android.content.Context;

import androidx.core.graphics.k;
import androidx.core.text.b_2;

import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.init.message.MessageLibCallback;
import com.weltetia.common.datacache.GoodPriceCacheUtil;
import com.weltetia.jdsdk.JdSdk;

import java.util.Collections;
import java.util.List;

/**
 * 主要是jdhome的基础预加载
 */
@JDInitTaskAnno(name = "JdHomeBaseInit")
public class LiteHomeBaseInit implements JDInitTask {
    public static final String NAME = "JdHomeBaseInit";

    public LiteHomeBaseInit() {

    }

    @Override
    public void init(Context aContext) {
        BabelLog.d(NAME, "start init");
        String babelPageId;
        // Release builds always use the second id; only a debug build whose check below returns
        // true gets the first one.
        if (JdSdk.getInstance().getBuildConfigDebug()) {
            if (b_2.a("babel", "homeNativeExtra", "homeDebugActivity", "", "1")) {
                babelPageId = "4R3nfjfTVgKFKZH8PjJsU2ps56s3";
            } else {
                babelPageId = "2nBc4UWYWb285Mn7ccTNQrLXxbRG";
            }
        } else {
            babelPageId = "2nBc4UWYWb285Mn7ccTNQrLXxbRG";
        }
        // Stays empty unless the check below returns true, so by default no local file path is
        // passed to the cache call.
        String localPath = "";
        //配置开启后使用本地配置
        if (k.e("babel", "homeNativeExtra", "useAssetsFile", "1", "1")) {
            localPath = "local/goodPrice.json";
        }
        GoodPriceCacheUtil.getCacheObj("qry-" + babelPageId, localPath, new MessageLibCallback(babelPageId));
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    /**
     * 解析数据，处理返回的数据，是楼层
     */
    public static void preParseFloorList(JDJSONObject response, String babelPageId) {
        if (response == null) {
            return;
        }
        JDJSONArray floorList = response.optJSONArray("floorList");
        // A missing or empty floorList leaves the response untouched; otherwise the flag is
        // written into the same object before pre-parsing, so HomePreLoad receives the response
        // with it set.
        if (floorList != null && !floorList.isEmpty()) {
            response.put("useLocalBabelCache", true);
            HomePreLoad.INSTANCE.preParseBabelPageEntity(babelPageId, response);
        }
    }

}
