package com.jd.lib.babel.ifloor.ui;

import com.jd.lib.babel.ifloor.entity.BabelScope;

/** A floor's view: set up once for a style, then updated with each item it shows. */
public interface IView<T> {
    void initView(String style);

    void update(BabelScope babelScope, T entity, int position);
}
