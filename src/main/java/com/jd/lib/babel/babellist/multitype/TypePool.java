package com.jd.lib.babel.babellist.multitype;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;

/** Floor templates to entity classes, and item ids to view providers and view types. */
public interface TypePool {
    void register(String cid, BaseItemViewProvider provider);

    void registerFloorEntity(String template, String entityClassName);

    Class<? extends BaseFloorEntity> getFloorEntityClass(String template);

    /** The view type of an item id, or -1 when no provider serves it. */
    int indexOf(String itemId);

    BaseItemViewProvider getProvider(int viewType);
}
