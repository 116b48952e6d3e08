/*
 * Parses a floor whose data model class is chosen by its styleId and can be named in the floor's
 * own JSON. parseData takes the class from BabelFloorProvider. If none is registered, it loads the
 * class by name from bizData.boardParams and registers it, plus an optional view class, under the
 * styleId, so later floors with that style skip the reflective lookup. The bizData is then
 * deserialized into that class, given the shared floor fields and srvDataMap, and validated by the
 * model's handleData. The list-facing overrides delegate item count, per-item style and parent
 * view to the parsed model, so they rely on parseData having produced one.
 */
package com.jd.lib.babel.babellist.model.entity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.babel.ifloor.BabelFloorProvider;
import com.jd.lib.babel.ifloor.entity.BaseFloorModel;
import com.jd.lib.babel.ifloor.interfaces.IBindParentView;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc：多样式楼层支持
 */
public class DiversifyOpenFloorEntity extends BaseFloorEntity implements IBindParentView {
    public BaseFloorModel mFloorModel;
    public String bizId;

    @Override
    public boolean parseData(JDJSONObject jdJsonObject) {
        boolean result = false;
        try {
            // A null class means no model is registered for this style yet.
            Class clazz = BabelFloorProvider.get().getModelClass(styleId);
            if (clazz == null) {
                JDJSONObject bizData = jdJsonObject.getJSONObject("bizData");
                JDJSONObject boardParams = bizData.getJSONObject("boardParams");
                if (boardParams != null) {
                    String modelname = boardParams.optString("androidDataModel");
                    if (!TextUtils.isEmpty(modelname)) {
                        ClassLoader loader = DiversifyOpenFloorEntity.class.getClassLoader();
                        // Passing false loads the class without running its static initializers; a
                        // name that cannot be found throws and ends in the outer catch with false.
                        Class<?> modelClazz = Class.forName(modelname, false, loader);
                        // Only subclasses of BaseFloorModel are registered; any other class leaves
                        // clazz null.
                        if (BaseFloorModel.class.isAssignableFrom(modelClazz)) {
                            clazz = modelClazz;
                            BabelFloorProvider.putModel(styleId, clazz);
                            // A failure to load the view class is ignored, so the model stays
                            // registered without a view.
                            try {
                                String viewname = boardParams.optString("androidViewClass");
                                if (!TextUtils.isEmpty(viewname)) {
                                    Class viewClazz = Class.forName(viewname, false, loader);
                                    BabelFloorProvider.putView(styleId, viewClazz);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            }
            // The raw bizData string is parsed into the resolved model class.
            mFloorModel = (BaseFloorModel) JDJSON.parseObject(jdJsonObject.optString("bizData"), clazz);
            bizId = jdJsonObject.optString("bizId");
            if (mFloorModel != null) {
                // Copies the cache flag, floor number, module id and width from this entity onto
                // the model.
                mFloorModel.fromCache = fromCache;
                mFloorModel.fno = ofn;
                mFloorModel.mid = moduleId;
                mFloorModel.setFloorWidth(getLocalWidth());
                String srvDataMapJson = jdJsonObject.optString("srvDataMap");
                if (!TextUtils.isEmpty(srvDataMapJson)) {
                    try {
                        // The anonymous TypeReference keeps the nested generic type, so the JSON
                        // parses as a map of string-to-string maps.
                        mFloorModel.srvDataMap = JDJSON.parseObject(srvDataMapJson, new com.alibaba.fastjson.TypeReference<Map<String, Map<String, String>>>() {
                        });
                    } catch (Exception e) {
                        // Malformed or empty srvDataMap input both leave an empty map, so the
                        // model never gets null here.
                        mFloorModel.srvDataMap = new HashMap<>();
                    }
                } else {
                    mFloorModel.srvDataMap = new HashMap<>();
                }
                result = mFloorModel.handleData();
                // A model that rejects its data is told through isNotFloor, and the floor reports
                // failure.
                if (!result) {
                    mFloorModel.isNotFloor();
                }
            }
        } catch (Throwable e) {
            // Any error during lookup, loading or parsing makes the floor fail to parse instead of
            // propagating.
            result = false;
        }
        return result;
    }

    @Override
    public boolean setLocalWidth(int localWidthDp) {
        boolean change = super.setLocalWidth(localWidthDp);
        if (change) {
            // Pushes the new width down to the model only when it actually changed.
            mFloorModel.setFloorWidth(getLocalWidth());
        }
        return change;
    }

    @Override
    public String getItemTemplateAndStyleId(int position) {
        String itemStyle = mFloorModel.getStyle(position);
        String styleIdAppend = TextUtils.isEmpty(itemStyle) ? "" : "_" + itemStyle;
        // Example: template "t", styleId "s" and item style "a" give "t_ttt_unique__ASTERISK_s_a";
        // an empty item style drops the trailing part.
        return template + "_ttt_unique__ASTERISK_" + styleId + styleIdAppend;
    }

    @Override
    public int getItemTotalCount() {
        // Reports at least one item even when the model counts zero.
        return Math.max(mFloorModel.getTotalCount(), 1);
    }

    @Override
    public Object getItemFloorModel(int position) {
        // Returns the entity itself rather than mFloorModel, so callers receive the wrapper.
        return this;
    }

    @Override
    public void setParentView(View view) {
        // Only models that implement IBindParentView receive the parent view.
        if (mFloorModel instanceof IBindParentView) {
            ((IBindParentView) mFloorModel).setParentView(view);
        }
    }

    @Override
    public void calculateItemTotalCount() {

    }
}
