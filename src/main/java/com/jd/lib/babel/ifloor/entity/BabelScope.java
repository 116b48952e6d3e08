package com.jd.lib.babel.ifloor.entity;

import com.jd.lib.babel.babellist.multitype.IFloorUI;

/** What every floor of one page shares: the page's info and the list it sits in. */
public class BabelScope {
    public PageInfo pageInfo;
    public IFloorUI iFloorUI;
}
