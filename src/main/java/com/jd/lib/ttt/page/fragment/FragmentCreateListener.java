/*
 * onCreate passes each created fragment to initLoadUrl on the wrapped MultiPageFragment's page
 * data loader. test calls a static ReactEditText helper with the argument cast to CustomStyleSpan.
 */
package com.jd.lib.ttt.page.fragment;

import androidx.core.util.Predicate;
import androidx.fragment.app.Fragment;

import com.zenvevik.core.react.views.text.internal.span.CustomStyleSpan;
import com.zenvevik.core.react.views.textinput.ReactEditText;

/**
 * Forwards each interface call to the wrapped object of the matching type.
 */
public final class FragmentCreateListener implements IFragmentCreateAction, Predicate {
    public final Object wrapped;

    public FragmentCreateListener(Object wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void onCreate(Fragment fragment) {
        ((MultiPageFragment) wrapped).pageDataLoader.initLoadUrl(fragment);
    }

    @Override
    public boolean test(Object o) {
        return ReactEditText.f((ReactEditText) wrapped, (CustomStyleSpan) o);
    }
}
