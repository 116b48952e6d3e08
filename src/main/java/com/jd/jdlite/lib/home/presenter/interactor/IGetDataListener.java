package com.jd.jdlite.lib.home.presenter.interactor;

import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;

/** Told the first page of a Babel page (from cache or network; code not "0" when it failed). */
public interface IGetDataListener {
    void setFirstBabelPageEntity(BabelPageEntity babelPageEntity);
}
