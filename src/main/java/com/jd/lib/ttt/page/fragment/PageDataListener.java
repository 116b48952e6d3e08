/*
 * setData hands the entity to the wrapped MultiPageFragment's setPageData, which on a
 * NestMultiPageFragment is its override. test calls a static ReactEditText helper with the
 * argument cast to CustomLetterSpacingSpan. If the wrapped object is of the wrong type, either
 * call fails with ClassCastException.
 */
package com.jd.lib.ttt.page.fragment;

import androidx.core.util.Predicate;

import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.frame.model.PageEntity;
import com.zenvevik.core.react.views.text.internal.span.CustomLetterSpacingSpan;
import com.zenvevik.core.react.views.textinput.ReactEditText;

/**
 * Forwards each interface call to the wrapped object of the matching type.
 */
public final class PageDataListener implements IGetDataListener, Predicate {

    public PageDataListener(Object wrapped) {
        this.wrapped = wrapped;
    }

    public final Object wrapped;

    @Override
    public void setData(PageEntity pageEntity) {
        ((MultiPageFragment) wrapped).setPageData(pageEntity);
    }

    @Override
    public boolean test(Object o) {
        return ReactEditText.b((ReactEditText) wrapped, (CustomLetterSpacingSpan) o);
    }
}
