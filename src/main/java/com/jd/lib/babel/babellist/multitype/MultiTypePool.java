/*
 * View types are assigned lazily. The first indexOf call for an id finds its provider and appends
 * the pair, so a view type is the id's position in that list and stays stable for the pool's life.
 * Floor entity classes are stored by name and loaded only when looked up. Every method is
 * synchronized on the pool.
 */
package com.jd.lib.babel.babellist.multitype;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item ids look like {template}_{styleId} or {template}_ttt_unique_{...}; an id without a provider of
 * its own is served by the provider registered for the part before "_ttt_unique_". Each distinct id
 * gets its own view type, so styles of one template never share recycled views.
 */
public class MultiTypePool implements TypePool {
    private static final String UNIQUE_MARK = "_ttt_unique_";

    private final Map<String, BaseItemViewProvider> providers = new HashMap<>();
    private final Map<String, String> floorEntities = new HashMap<>();
    private final List<String> itemIds = new ArrayList<>();
    private final List<BaseItemViewProvider> typeProviders = new ArrayList<>();

    @Override
    public synchronized void register(String cid, BaseItemViewProvider provider) {
        providers.put(cid, provider);
    }

    @Override
    public synchronized void registerFloorEntity(String template, String entityClassName) {
        floorEntities.put(template, entityClassName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Class<? extends BaseFloorEntity> getFloorEntityClass(String template) {
        String name = floorEntities.get(template);
        if (name == null) {
            return null;
        }
        try {
            // The class is loaded without being initialized. A missing name, or one that is not a
            // BaseFloorEntity subtype, gives null, and the parser then skips the floor.
            Class<?> clazz = Class.forName(name, false, MultiTypePool.class.getClassLoader());
            return BaseFloorEntity.class.isAssignableFrom(clazz) ? (Class<? extends BaseFloorEntity>) clazz : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public synchronized int indexOf(String itemId) {
        if (itemId == null) {
            return -1;
        }
        int index = itemIds.indexOf(itemId);
        if (index >= 0) {
            return index;
        }
        BaseItemViewProvider provider = providers.get(itemId);
        // mark > 0 needs a non-empty prefix: "banner_ttt_unique_7" falls back to the provider of
        // "banner", but an id that starts with the mark does not.
        int mark = itemId.indexOf(UNIQUE_MARK);
        if (provider == null && mark > 0) {
            provider = providers.get(itemId.substring(0, mark));
        }
        if (provider == null) {
            return -1;
        }
        // Ids without a provider are never stored, so they are looked up again on each call.
        itemIds.add(itemId);
        typeProviders.add(provider);
        return itemIds.size() - 1;
    }

    @Override
    public synchronized BaseItemViewProvider getProvider(int viewType) {
        // Types out of range, including -1, give null.
        return viewType >= 0 && viewType < typeProviders.size() ? typeProviders.get(viewType) : null;
    }
}
