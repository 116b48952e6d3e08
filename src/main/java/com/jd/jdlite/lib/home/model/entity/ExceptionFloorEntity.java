package com.jd.jdlite.lib.home.model.entity;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;

/**
 * The one floor the home list shows when its page failed ("ttt_exception"): it fills the list's
 * height.
 */
public class ExceptionFloorEntity extends BaseFloorEntity {
    public int height;
}
