package com.jd.lib.babel.ifloor.ui;

import com.jd.lib.babel.ifloor.entity.BaseFloorModel;

/** The view of an open floor, shown with its model. */
public interface IFloorView<T extends BaseFloorModel> extends IView<T> {
}
