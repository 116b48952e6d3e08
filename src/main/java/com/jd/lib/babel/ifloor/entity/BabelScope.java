package com.jd.lib.babel.ifloor.entity;

import com.jd.lib.babel.babellist.multitype.IFloorUI;

import java.util.HashMap;
import java.util.Map;

/** What every floor of one page shares: the page's info and the list it sits in. */
public class BabelScope {
    public PageInfo pageInfo;
    public IFloorUI iFloorUI;

    private final Map<Class<?>, Object> services = new HashMap<>();

    /** The page's service of that type; null when the page holds none. */
    public <S> S getService(Class<S> service) {
        return service.cast(services.get(service));
    }
}
