package com.jd.lib.babel.babellist.interactor;

import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseEngine;

import java.util.ArrayList;
import java.util.List;

/** Turns a page's "floorList" into floor entities, each of the class its engine registers for its template. */
public final class DataParser {
    private DataParser() {
    }

    /**
     * Floors whose template has no entity class in the engine (all of them when there is no engine),
     * that are not objects, or whose entity does not parse, are left out. The common fields are set
     * before the entity parses its own data.
     */
    public static List<BaseFloorEntity> parseGroup(JDJSONArray floorList, BaseEngine engine, int width, boolean fromCache) {
        List<BaseFloorEntity> result = new ArrayList<>();
        if (floorList == null || engine == null || engine.getTypePool() == null) {
            return result;
        }
        for (int i = 0; i < floorList.size(); i++) {
            JDJSONObject floor = floorList.optJSONObject(i);
            if (floor == null) {
                continue;
            }
            String template = floor.optString("template");
            Class<? extends BaseFloorEntity> cls = engine.getTypePool().getFloorEntityClass(template);
            if (cls == null) {
                continue;
            }
            try {
                BaseFloorEntity entity = cls.newInstance();
                entity.template = template;
                entity.styleId = floor.optString("styleId");
                entity.moduleId = floor.optString("moduleId");
                entity.ofn = floor.optString("ofn");
                if (entity.parseObject(floor, width, fromCache)) {
                    result.add(entity);
                }
            } catch (Exception e) {
                // An entity class that cannot be made leaves its floor out.
            }
        }
        return result;
    }
}
