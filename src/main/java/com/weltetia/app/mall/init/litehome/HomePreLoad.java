package com.weltetia.app.mall.init.litehome;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;
import com.jd.lib.babel.babellist.interactor.DataParser;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the home page that LiteHomeBaseInit parsed from the cache before the home tab opens, one entity a
 * page id, with its floors already parsed; the home fragment takes it instead of reading the cache again.
 */
public final class HomePreLoad {
    public static final HomePreLoad INSTANCE = new HomePreLoad();

    private final ConcurrentHashMap<String, BabelPageEntity> entities = new ConcurrentHashMap<>();

    private HomePreLoad() {
    }

    /** Parses the cached answer of page babelPageId and keeps it; an answer that does not parse is dropped. */
    public void preParseBabelPageEntity(String babelPageId, JDJSONObject response) {
        if (babelPageId == null || response == null) {
            return;
        }
        BabelPageEntity entity = JDJSON.optParseObject(response.toString(), BabelPageEntity.class);
        JDJSONArray floorList = response.optJSONArray("floorList");
        if (entity == null || floorList == null) {
            return;
        }
        entity.babelFloorList = DataParser.parseGroup(floorList, null, BabelDPIUtil.getAppWidth(), entity.useLocalBabelCache);
        entities.put(babelPageId, entity);
    }

    /** The entity parsed for babelPageId, or null when none was. */
    public BabelPageEntity getBabelPageEntity(String babelPageId) {
        return babelPageId == null ? null : entities.get(babelPageId);
    }
}
