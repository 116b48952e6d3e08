/*
 * Base type for one floor of a list page, holding the template, style, module and floor number
 * fields and the layout width in dp. parseObject is the fixed entry point: it stores the cache
 * flag and width first and then calls the overridable parseData hook, so subclasses can read both
 * values while parsing. The IExtend methods give the default single-item behaviour: one item, no
 * unchanged items, view type 0, and a start position kept in p_firstItemPosition. The p_ fields
 * are excluded from JSON serialization and deserialization, so they hold only layout bookkeeping.
 */
package com.jd.lib.babel.babellist.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.framework.json.JDJSONObject;
import com.jd.framework.json.anotation.JSONField;
import com.jd.lib.babel.babellist.multitype.brief.IExtend;
import com.jd.lib.babel.ifloor.entity.PageInfo;

import java.util.HashMap;

/**
 *  楼层数据实体基类
 */
public class BaseFloorEntity implements IExtend {

    /**
     * 模板标识
     */
    public String template;
    /**
     * 样式标识
     */
    public String styleId;
    /**
     * 模块id
     */
    public String moduleId;
    /**
     * 楼层编号
     */
    public String ofn;
    /**
     * 是否数据缓存数据
     */
    public boolean fromCache;
    /**
     * 宽度 dp
     */
    private int localWidth;

    /**
     * 可自己解析业务数据
     * 也可以在该方法中拓展该类属性，其他参数已经设置好
     *
     * @param jsonObject 本楼层数据
     * @return 解析是否成功
     */
    public boolean parseData(JDJSONObject jsonObject) {
        // Returns false by default, so a floor type that does not override this fails to parse.
        return false;
    }

    /**
     * 解析数据的入口，勿动
     *
     * @param jsonObject 单个楼层
     * @param width      布局dp宽度
     * @param fromCache  数据是否是本地缓存
     * @return 解析是否成功
     */
    public final boolean parseObject(@NonNull JDJSONObject jsonObject, int width, boolean fromCache) {
        // Set before the hook so that parseData can read fromCache and getLocalWidth().
        this.fromCache = fromCache;
        this.localWidth = width;
        return parseData(jsonObject);
    }

    /**
     * 楼层实际宽度 dp
     */
    public int getLocalWidth() {
        return localWidth;
    }

    /**
     * 宽度 dp
     *
     * @return 宽度是否改变
     */
    public boolean setLocalWidth(int localWidth) {
        // Returns true only when the value differs, so a repeat call with the same width returns
        // false and leaves the field untouched.
        if (this.localWidth != localWidth) {
            this.localWidth = localWidth;
            return true;
        }
        return false;
    }

    /**
     * 获取模板标识和样式标识组成的id
     * {template}_{styleId}
     */
    public String getTemplateAndStyleId(String template, String styleId) {
        // Example: template "banner" with styleId "3" gives "banner_3"; an empty or null styleId
        // gives "banner" alone.
        return TextUtils.isEmpty(styleId) ? template : template + "_" + styleId;
    }

    /**
     * 获取子模板标识和样式标识组成的id
     * {template}_{styleId}
     */
    public String getItemTemplateAndStyleId(int position) {
        // The position is ignored here, so every item of a base floor shares one id.
        return getTemplateAndStyleId(template, styleId);
    }

    /**
     * 获取真正的楼层数据
     */
    public Object getItemFloorModel(int position) {
        return null;
    }

    public BaseFloorEntity getParentFloorEntity(int position) {
        return this;
    }

    /**
     * 计算其item总数
     */
    @Override
    public void calculateItemTotalCount() {
    }

    /**
     * 获取其item总数
     */
    @Override
    public int getItemTotalCount() {
        // A base floor counts as exactly one list item.
        return 1;
    }

    /**
     * 获取其不变更item总数
     */
    @Override
    public int getItemUnchangeCount() {
        return 0;
    }

    /**
     * 获取item起始位置
     */
    @Override
    public int getFirstItemPosition() {
        return p_firstItemPosition;
    }

    /**
     * 设置item 起始位置
     */
    @Override
    public void setFirstItemPosition(int position) {
        p_firstItemPosition = position;
    }

    /**
     * 根据item 位置获取item类型
     */
    @Override
    public int getItemViewType(int firstVisibleItemPosition) {
        return 0;
    }

    /**
     * item起始位置
     */
    @JSONField(serialize = false, deserialize = false)
    public int p_firstItemPosition;

    /**
     * 标记楼层第一个index
     */
    @JSONField(serialize = false, deserialize = false)
    public int p_localFloorNum;

    /**
     * 标记楼层样式item所占index size
     */
    @JSONField(serialize = false, deserialize = false)
    public int p_size;

    /**
     * 获取url
     */
    public String getUrl(PageInfo pageInfo) {
        // Starts as an empty string, so a missing pageInfo or extPageInfo yields "" rather than
        // null.
        String url = "";
        if (pageInfo != null && pageInfo.extPageInfo != null) {
            url = pageInfo.extPageInfo.get("url");
        }
        return url;
    }
}
