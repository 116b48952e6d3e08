package com.jd.lib.ttt.frame.interfaces.top;

import androidx.fragment.app.Fragment;

import com.jd.lib.ttt.frame.model.MultiPageEntity;

/** Makes the page fragment of tab {@code index}. */
public interface IPagerFragmentCreator {
    Fragment createFragment(String source, Integer index, MultiPageEntity navData);
}
